/*
 * Shows an exit confirmation sheet at the bottom of the screen. Before the user has rated the app,
 * its buttons open the store rating page or exit the app; after that they become plain exit and
 * cancel buttons and the rating prompt is hidden. The theme comes from getTheme and the window is
 * laid out in onStart.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.util.AppSetupUtils;

public class ExitDialogFragment extends DialogFragment {
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean showRatePrompt = true;
        View root = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button sureButton = root.findViewById(R.id.btn_sure);
        Button cancelButton = root.findViewById(R.id.btn_cancel);
        if (AppSetupUtils.hasCommented(getActivity())) {
            showRatePrompt = false;
        }
        // In the rating case the layout's own button texts are kept and only the actions are set.
        if (showRatePrompt) {
            sureButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Rating closes the sheet but leaves the activity open.
                    AppSetupUtils.openMarketComment(getActivity());
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Declining the rating both closes the sheet and finishes the activity.
                    dismiss();
                    getActivity().finish();
                }
            });
        } else {
            // Relabels the buttons so that "sure" now means exit and the other one only cancels.
            sureButton.setText(R.string.sure_exit_app);
            cancelButton.setText(android.R.string.cancel);
            sureButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                    getActivity().finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });
            root.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
        }
        return root;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The sheet sits at the bottom, full width and as high as its content.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
