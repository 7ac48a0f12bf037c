package com.lornelia.base.dialog;

import android.app.DialogFragment;

/** Base of the SDK's dialogs: a platform DialogFragment. */
public class FixedDialogFragment extends DialogFragment {
}
