package de.velravik.FameworkUtils;

public interface BasePresenter {

    /**
     * Binds the presenter to a view.
     *
     * @param view the view associated with this presenter
     */
    void bindView(BaseView view);

    void start();

    void stop();


}
