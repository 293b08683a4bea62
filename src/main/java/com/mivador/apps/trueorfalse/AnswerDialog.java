/*
 * Shows a title-less dialog with a transparent window background that marks an answer right or
 * wrong, and flashes the image without end when the answer is correct. Its continue button closes
 * the dialog and hands control back to the owning MainActivity, advancing it and then calling its
 * release method.
 */
package com.mivador.apps.trueorfalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class AnswerDialog extends Dialog implements OnClickListener {
    private final ImageButton mContinueButton;

    public AnswerDialog(@NonNull Context context, boolean isCorrectAnswer) {
        super(context);

        // The context must be a MainActivity or this cast throws ClassCastException; it is stored
        // as owner so onClick can reach it later.
        setOwnerActivity((MainActivity) context);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This must come before setContentView, since Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.answer_dialog);

        mContinueButton = findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);

        ImageView answerImage = findViewById(R.id.answer);

        answerImage.setImageResource(isCorrectAnswer ? R.drawable.correct : R.drawable.wrong);

        if (isCorrectAnswer) {
            AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.flash);
            animSet.setRepeatMode(Animation.RESTART);
            animSet.setRepeatCount(Animation.INFINITE);
            // Clears any running animation first so the flash starts fresh.
            answerImage.clearAnimation();
            answerImage.startAnimation(animSet);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mContinueButton) {
            dismiss();

            Activity activity = getOwnerActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.goNext();
                mainActivity.releaseMP();
            }
        }
    }
}
