package torch.darlinton;

import cluster.Centroid;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.clustermap.XMLTreeParser;
import torch.util.HashWrite;
import torch.util.TorchLogger;

/**
 * Builds modelo.obj from a tab-separated export. args[0] is the input file, args[1] is passed to
 * Monitor, args[2] is the hierarchy XML file.
 */
public class GerarModelo {

    public static void main(final String[] args) {
        File input = new File(args[0]);
        if (!input.exists() || !input.isFile() || !input.canRead() ) {
            System.out.println("Erro na leitura do arquivo de entrada: " + input );
            System.out.println(":(");
            return;
        }

        FileIO fio = new FileIO();
        // Only line breaks are cut from the end, so the tabs of empty last columns stay.
        String[] csv = fio.Read(input.getAbsolutePath()).replaceAll("^\\s+|[\\r\\n]+$", "").split("\n");
        // Verifica se o arquivo tem linhas suficientes
        if (csv.length<=2){
            System.out.println("Arquivo de entrada "+input+" nao contem dados suficientes...");
            System.out.println(":(");
            return;
        }

        // Random suffix with its dots removed, so each run writes posts into a new
        // "./dirPosts-<digits>" folder. The run fails if that folder already exists.
        String s ="-"+Math.random();
        s = "./dirPosts"+s.replace(".", "");
        File dirPosts = new File(s);

        if ( !(!dirPosts.exists() && dirPosts.mkdir() ) ){
            System.out.println("Erro ao criar diretorio temporario de posts "+dirPosts.getAbsolutePath());
            System.out.println(":(");
            return;
        }


        // Gerar a hashMap com os topicos e items de acordo com as linhas do arquivo CSV no formato exigido
        // Colunas: id  autorPost   volumePostAutor post    data    topico topicoUrl    autorTopico postagens   postagensValidas   dataUltimaPostagem  periodoExistencia   diasExistencia  mediaPostagensDia   msgCirculantes  autoresUnicos   mediaPostAutor

         // Mapa de topicos
        HashMap topicos = new HashMap();
        HashMap items = new HashMap();


        // Every row needs at least 17 tab-separated columns, empty ones included; a shorter row
        // throws and stops the whole run.
        for(int i = 1; i < csv.length; i++){
            String[] linha = csv[i].split("\t", -1);
            Item item = new Item();
            item.setId( linha[0].trim() );
            item.setAutorPost( linha[1].trim() );
            item.setVolumePostAutor( linha[2].trim() );
            item.setPost( linha[3].trim() );
            item.setData( linha[4].trim() );
            item.setTopico( linha[5].trim() );
            item.setTopicoUrl( linha[6].trim() );
            item.setAutorTopico( linha[7].trim() );
            item.setPostagens( linha[8].trim() );
            item.setPostagensValidas( linha[9].trim() );
            item.setDataUltimaPostagem( linha[10].trim() );
            item.setPeriodoExistencia( linha[11].trim() );
            item.setDiasExistencia( linha[12].trim() );
            item.setMediaPostagensDia( linha[13].trim() );
            item.setMsgCirculantes( linha[14].trim() );
            item.setAutoresUnicos( linha[15].trim() );
            item.setMediaPostAutor( linha[16].trim() );

            // Agrupa o item no seu topico (pela url do topico) e o adiciona no hashmap de items, referenciado pelo id
            if (!topicos.containsKey( item.getTopicoUrl() )){
                Topico t = new Topico();
                t.setTopicID(item.getTopicoUrl());
                t.getItems().add(item);
                t.getParticipantes().add(item.getAutorPost());
                topicos.put(item.getTopicoUrl(),t);
            }else{
                Topico t = (Topico)topicos.get(item.getTopicoUrl());
                t.getItems().add(item);
                t.getParticipantes().add(item.getAutorPost());
            }

            // A repeated id replaces the earlier item in items, but both copies remain in their
            // topic's item list.
            items.put(item.getId(), item);
            File postFile = new File(s+"/post."+item.getId()+".txt");
            // An id with path parts such as "../" would put the file outside dirPosts. That row is
            // not written, but it is already kept in items and topicos.
            if (!isInside(dirPosts, postFile)) {
                System.out.println("Id de post invalido na linha "+i+": "+item.getId());
                continue;
            }
            fio.Write(postFile, item.getPost());
        }


        /**
         *  O HashMap 'items' tem o id do post como referencia
         *  O HashMap 'topicos' tem o id do topico como referencia
         *
         * Agora, roda um monitor para significar os posts
         */

        // Significar posts
        Monitor m = new Monitor(s, "Portuguese", 20, args[1]);
        try {
            HashMap E = m.listen();

            // Normaliza (tf-idf)
            TermTFIDF tfidf = new TermTFIDF(E);
            // Document-frequency bounds are passed to TermTFIDF before E is taken.
            tfidf.setParameterDF(5.0, 0.7);
            E = tfidf.getE();            

            // Normaliza os vetores
            TermNormalize norm = new TermNormalize(E);
            E = norm.getNormalizedE();

            // Hierarquia de topicos (fornecido o arquivo xml de hierarquia)
            DefaultMutableTreeNode tree = null;
            try{
                XMLTreeParser parser = new XMLTreeParser(args[2]);
                tree = parser.getTree();

            }catch (Exception e){
                e.printStackTrace();
                TorchLogger.out("Topic hierarchy parsing error (check your xml file)\n\n"+e.getLocalizedMessage());
                return;
            }
           

            // Cria os centroides dos topicos
            Set<String> topicosSet = (Set<String>)topicos.keySet();

            for (String topico: topicosSet){
                Topico t = (Topico)topicos.get(topico);
                // Centroide de um topico
                Centroid C = new Centroid();
                for (int i = 0; i < t.getItems().size(); i++){
                    Item item = (Item)t.getItems().get(i);
                    // Only posts that have a vector in E add to the topic centroid. A topic with
                    // none keeps an empty Centroid.
                    if (E.containsKey("post."+item.getId()+".txt")){
                        C.insertObject((HashMap)E.get("post."+item.getId()+".txt"));
                    }
                    // Set even when there is no vector, leaving obj null for that item.
                    item.setObj( (HashMap)E.get("post."+item.getId()+".txt") );
                }
                t.setCentroid(C);
            }

            // Tudo para o Explorer...
            HashMap HM = new HashMap();
            HM.put("topicos", topicos); // Topicos
            HM.put("items", items); // Posts (com seus vetores)
            HM.put("monitor", m); // monitor
            HM.put("E", E); // Matriz de significados
            HM.put("tree", tree); // Hierarquia xml

            System.out.println("Salvando modelo.obj");
            HashWrite hw = new HashWrite();
            hw.writeObj(HM, "modelo.obj");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares normalized absolute paths, so ".." segments are resolved first. The base folder
     * itself is refused. Symbolic links are not resolved.
     */
    private static boolean isInside(File base, File file) {
        Path basePath = base.toPath().toAbsolutePath().normalize();
        Path filePath = file.toPath().toAbsolutePath().normalize();
        return filePath.startsWith(basePath) && !filePath.equals(basePath);
    }
    
}
