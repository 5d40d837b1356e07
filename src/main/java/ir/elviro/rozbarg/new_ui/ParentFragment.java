package ir.elviro.rozbarg.new_ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the home screen's pages.
 */
public class ParentFragment extends Fragment {
}
