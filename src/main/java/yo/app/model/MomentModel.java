/*
 * The moment field is final, so listeners added to it stay attached.
 */
package yo.app.model;

public class MomentModel {
    public final Moment moment = new Moment();
}
