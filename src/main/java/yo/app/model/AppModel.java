/*
 * Holds the app's single MomentModel, created with the model and never replaced.
 */
package yo.app.model;

public class AppModel {
    private MomentModel myMomentModel = new MomentModel();

    public MomentModel getMomentModel() {
        return myMomentModel;
    }
}
