/*
 * Empty common base for the app's dialog fragments; it adds nothing to DialogFragment.
 */
package com.dorvalia.phonelock.base;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
