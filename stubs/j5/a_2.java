/*
 * Stand-in for the store library's OnCompleteListener.
 */
package j5;

public interface a_2<T> {
   void a(e_2<T> task);
}
