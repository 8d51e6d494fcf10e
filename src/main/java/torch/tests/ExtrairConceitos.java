/*
 * Declares an empty class with no fields or methods.
 */
package torch.tests;

public class ExtrairConceitos {
}
