package unnamed;

import androidx.fragment.app.FragmentActivity;

/** The autofill screens' base: a FragmentActivity, which the unlock prompt needs. */
public abstract class BaseActivity extends FragmentActivity {
}
