/*
 * Shows a title-less dialog with a transparent background and a correct or wrong image after an
 * answer. When the answer was right, the image flashes in a loop. The continue button closes the
 * dialog and then calls the owning MainActivity to show the next fact and free its sound player.
 */
package com.mivador.apps.trueOrFalseTrivia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mivador.apps.trueorfalse.MainActivity;

public class AnswerDialog extends Dialog implements OnClickListener
{
	private ImageButton mContinueButton;
	
	public AnswerDialog(Context context, boolean correctAnswer)
	{
		super(context);
		// The cast means the context must be a MainActivity. onClick relies on the owner
		// activity set here.
		this.setOwnerActivity((MainActivity) context);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView, so this call cannot move below
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.answer_dialog); 
		
		mContinueButton = findViewById(R.id.continue_button);
		mContinueButton.setOnClickListener(this);		
		
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "clingy.ttf");
		
		ImageView imageView = findViewById(R.id.answer);
				
		imageView.setImageResource(correctAnswer ? R.drawable.correct : R.drawable.wrong);
		
		if(correctAnswer)
		{
			// The flash resource must have a set as its root, or this cast fails. The repeat
			// settings then make the flash restart without end.
			AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(getContext(),R.anim.flash);
			
			anim.setRepeatMode(Animation.RESTART);
			anim.setRepeatCount(Animation.INFINITE);
			imageView.clearAnimation();
			imageView.startAnimation(anim);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Only the continue button is registered with this listener, so other views are filtered
		// out here.
		if(v == mContinueButton)
		{
			// The dialog is dismissed first, then the next fact is shown behind it, and releaseMP
			// can cut short an answer sound that is still playing.
			dismiss();
			((MainActivity)this.getOwnerActivity()).goNext();
			((MainActivity)this.getOwnerActivity()).releaseMP();
		}
		
	}	
}
