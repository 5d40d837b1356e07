package ir.elviro.rozbarg.new_ui.view_model.home.pages.home;

import ir.elviro.rozbarg.new_ui.ParentFragment;

/**
 * The home page of the home screen; HomeFragmentTilesView is the one shown.
 */
public class HomeFragment extends ParentFragment {
}
