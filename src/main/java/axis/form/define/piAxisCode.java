package axis.form.define;

/**
 * The code object of the form scripts (set by navigateAxis(2,17), AxCodeObj in the app). The
 * runtime hands it to every script as the global "AxCodeObj"; scripts call its lu_* methods.
 */
public interface piAxisCode {
}
