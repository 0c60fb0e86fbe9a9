package suppression;

/**
 * Adds suppressed exceptions through the built-in {@link Throwable#addSuppressed(Throwable)}.
 */
public class ThrowableSuppressor extends b7.a_2 {
  @Override
  public void a(Throwable cause, Throwable exception) {
    cause.addSuppressed(exception);
  }
}
