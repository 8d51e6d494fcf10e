#!/bin/sh
# Input for torch.tests.GerarDatasets, which reads the hard-coded
# /exp/researcher/PrivilegedInformation/<ds>_priv.csv of ten data sets and draws
# a fixed number of keys per run from each. Every file here is the example
# privileged CSV plus key-only rows pad.1, pad.2, ... up to 1.5 times that
# number, so a run holds about two thirds of the example documents. Run lists
# of an earlier run are removed, since GerarDatasets appends to them.
D=/exp/researcher/PrivilegedInformation
mkdir -p $D
set -- 20ng 2421 acm 783 Hitech 340 LATimes 797 NSF 1421 Ohsumed400 1351 PubMed_Cancer 1931 Re8 984 Reviews 533 WebACE 683
while [ $# -gt 0 ]; do
  rm -rf $D/$1
  (cat examples/pi/PubMed_Cancer_priv.csv; seq $(($2 * 3 / 2 - 30)) | sed 's/^/pad./') > $D/$1_priv.csv
  shift 2
done
