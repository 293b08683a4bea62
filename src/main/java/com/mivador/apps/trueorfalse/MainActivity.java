/*
 * Runs the true-or-false quiz screen. At startup it loads every line of the raw facts file into a
 * map keyed 1..N. It then restores the current fact number and sound flag, from saved state or
 * from a small private file, and shows that fact. Swipes and the arrow buttons move through the
 * facts with wraparound. The answer buttons open an AnswerDialog and play a sound, and every fifth
 * answer can show an interstitial once remote config has supplied one. update keeps mlastFact
 * equal to the shown fact, and onSaveInstanceState and onStop write it back so the next launch
 * resumes there.
 */
package com.mivador.apps.trueorfalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.appsflyer.AppsFlyerLib;

import io.start.ad.supervisor.AdActivityHelper;
import io.start.ad.supervisor.AdInterstitial;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener
{    
	public static final String LOG_TAG = MainActivity.class.getSimpleName();
	public static final String MY_LB_SECTION_ID = "247968410";
	private static final String STORAGE = "TrueOrFalseTrivia-storage";
	private static final String ICICLE_KEY = "TrueOrFalseTrivia-view";
	
    /**
     * After an answer dialog closes, an ad is offered when the answer count is a multiple of this
     * value, e.g. after answers 5, 10 and 15.
     */
    public static final int NUM_OF_LEVELS_PER_AD = 5;
    
    private static final String SHARED_PREFS = "TrueOrFalseTrivia-sharedPreferences";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_PAYING_USER = "payingUser";
    private static final String KEY_SESSION_STARTER = "sessionStarter";
    
    private Menu mMenu;
    private TextView mTextView;
    private ImageButton mTrueButton;
    private ImageButton mFalseButton;
    private ImageButton mSearchButton;
    private ImageButton mPrevButton;
    private ImageButton mNextButton;
    private ImageButton mRandomButton;
    private ImageButton mShareButton;
    private ViewFlipper mViewFlipper;
    private int mNumberOfFacts;
    /**
     * Counts answers given through the true and false buttons. It starts at 0 in initActivity and
     * is never saved.
     */
    private int mNumOfFactsDisplayed;
    /**
     * Holds the player for the latest answer sound. Each answer replaces it, so an older player is
     * released only by its own completion listener.
     */
    private MediaPlayer mp;
    /**
     * X position of the last ACTION_DOWN. onTouch compares it with the next ACTION_UP to detect a
     * horizontal swipe.
     */
    private float downX;
    private AdInterstitial interstitial;
    private boolean payingUser = false;
    private boolean sessionStarterUser = false;
    private Fact currentFact;
    
    /**
     * Minimum horizontal travel, in pixels, for a touch to count as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    
    private boolean mSoundsEnabled = true;
    /**
     * The fact number that gets persisted. update keeps it equal to mFactNumber, and both start at
     * 1, the first key that loadFacts creates.
     */
    private int mlastFact = 1;
    private int mFactNumber = 1;
    
    /**
     * Filled once by loadFacts, with keys 1 to mNumberOfFacts in file order.
     */
    private final Map<Integer, Fact> facts = new HashMap<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // interstitial stays null until remote config (which names the ad units) answers, so every
        // use checks for null.
        ComponentLocator.getInstance(this).getRemoteConfig().get().fetchAndActivate().observe(this, initSdkListener());
    	  	
    	initActivity(savedInstanceState);
    	    	
    	AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
    	AppsFlyerLib.sendTracking(this.getApplicationContext());
    	
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);    	

        // On first launch, randomly assign the user to a group and persist it
        if (preferences.getBoolean(KEY_FIRST_LAUNCH, true))
        {
        	// Worked numbers: 0.2 of users become paying users. The second, independent draw marks
        	// 0.25 of the remaining 0.8, so 0.2 overall are session starters and 0.6 are neither.
        	// Only the first launch draws; later launches read the stored result, so a user's
        	// group never changes.
        	if (Math.random() < 0.2)
        		payingUser = true;
        	else if (Math.random() < 0.25)
        		sessionStarterUser = true;

        	SharedPreferences.Editor editor = preferences.edit();
        	editor.putBoolean(KEY_FIRST_LAUNCH, false);
        	editor.putBoolean(KEY_PAYING_USER, payingUser);
        	editor.putBoolean(KEY_SESSION_STARTER, sessionStarterUser);
        	editor.apply();
        }
        else
        {
        	payingUser = preferences.getBoolean(KEY_PAYING_USER, false);
        	sessionStarterUser = preferences.getBoolean(KEY_SESSION_STARTER, false);
        }
    }
    
    private Observer<Boolean> initSdkListener() {
        return new Observer<Boolean>()
		{
            @Override
            public void onChanged(Boolean fetched)
			{
                // Remote config answered; request the interstitial.
            	interstitial = ComponentLocator.getInstance(MainActivity.this).getAdSupervisor().get().getInterstitial(Constants.INTERSTITIAL);
            	interstitial.load();

            }
        };
    }

    protected void onOverflowMenuClicked(View view)
    {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return false;
            }
        });

        popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.personalised_ads);
        popupMenu.show();
    }

    @Override
    protected void onDestroy() {
        Log.v("TrueOrFalseTrivia", "onDestroy");
        super.onDestroy();
    }

    /**
     * Binds the views, restores position and sound, and wires up touch and the buttons. loadFacts
     * must run before update, because initFact reads the facts map.
     */
    private void  initActivity(Bundle savedInstanceState)
    {
    	View overflowMore = findViewById(R.id.overflow_menu);
        if (overflowMore != null) {
            overflowMore.setOnClickListener(this::onOverflowMenuClicked);
        }
    	mTextView = findViewById(R.id.text);
		mPrevButton = findViewById(R.id.prev);
		mNextButton = findViewById(R.id.next);
		mRandomButton = findViewById(R.id.random);
		mShareButton = findViewById(R.id.share);
		mTrueButton = findViewById(R.id.true_button);
		mFalseButton = findViewById(R.id.false_button);
		mSearchButton = findViewById(R.id.question_button);
		mViewFlipper = findViewById(R.id.flipper);
		mNumOfFactsDisplayed = 0;
						
		Typeface customFont = Typeface.createFromAsset(getAssets(), "Boogaloo-Regular.ttf");
		mTextView.setTypeface(customFont);
		
        try
        {
        	// This seeds mlastFact from the stored fact number. It survives only when saved state
        	// lacks the ICICLE_KEY bundle, and mFactNumber is not set from it.
        	FileInputStream fis = openFileInput(STORAGE);
        	mlastFact = new DataInputStream(fis).readInt();
        	fis.close();
        }
        catch(IOException e)
        {      		
        }				
		
    	// With saved state, the position and sound flag come only from the ICICLE_KEY bundle.
    	// Without saved state, both are read from the file.
    	if (savedInstanceState != null)
    	{
    		final Bundle savedView = savedInstanceState.getBundle(ICICLE_KEY);
        	if(savedView != null)
        	{        		
        		mFactNumber = mlastFact = savedView.getInt("mlastFact");
        		Log.v("TrueOrFalseTrivia", "mlastFact = " + mlastFact);
        		mSoundsEnabled = savedView.getBoolean("mSoundsEnabled");
        	}
    	}
        else
        {
            try 
            {
            	FileInputStream fis = openFileInput(STORAGE);
            	
            	// Bytes 0..3 are the fact number as an int and byte 4 the sound flag. A missing file,
            	// or one too short for the int, throws, which keeps fact 1 with sound on.
            	mFactNumber = mlastFact = new DataInputStream(fis).readInt();
            	// DataInputStream reads straight from fis without buffering, so this read returns
            	// byte 4. A file of exactly four bytes gives -1 here, which turns sound off.
            	mSoundsEnabled = fis.read() == 1;
            
            	fis.close();

            	Log.v("TrueOrFalseTrivia", "mlastFact = " + mlastFact);
            }
            catch(IOException e)
            {      		
            }				
        }   	    	
      	
        findViewById(R.id.main).setOnTouchListener(this);
      	
    	// Touches on the scrolling text are forwarded to onTouch as well, so a swipe over the text
    	// still changes the fact while the text keeps scrolling.
    	mTextView.setMovementMethod(new ScrollingMovementMethod()
		{
		    @Override
		    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
		    {
		    	MainActivity.this.onTouch(widget, event);
		    	return super.onTouchEvent(widget, buffer, event);
		    }		    
    	});
    	
    	initButtons();
    	    	
      	loadFacts();
      	
      	update();
    }
    
    private void initButtons()
    {
    	mTrueButton.setOnClickListener(v -> {
            checkAnswer(true);
            // The count rises after checkAnswer, but the dismiss listener reads it only when the
            // dialog closes, so that check already includes this answer.
            mNumOfFactsDisplayed++;
        });
		
		mFalseButton.setOnClickListener(v -> {
            checkAnswer(false);
            mNumOfFactsDisplayed++;
        });
		
		mSearchButton.setOnClickListener(v -> {
            String query = currentFact.getQuery();
            // Passing "+" as allowed leaves plus signs unescaped, where the search URL reads them
            // as spaces. All other reserved characters are percent-encoded.
            String url = "https://www.google.com/search?as_q=" + Uri.encode(query, "+");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
		
		mPrevButton.setOnClickListener(v -> goPrev());
		
		mNextButton.setOnClickListener(v -> goNext());
		
		mRandomButton.setOnClickListener(v -> {
            Random random = new Random();
            // nextInt(n) returns 0..n-1, so adding 1 lands in the map's key range, e.g. n = 300
            // gives 1..300. The result can be the fact already shown.
            mFactNumber = random.nextInt(mNumberOfFacts) + 1;
            update();
        });
		
		mShareButton.setOnClickListener(v -> {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_text));
			
			startActivity(Intent.createChooser(sendIntent, getText(R.string.share_title)));
        });   	
    }    
   
    protected void checkAnswer(boolean positive)
    {
    	boolean correctAnswer = false;
    	
    	if (currentFact.getIsTrue() == positive)
    	{
    		// Correct answer
    		correctAnswer = true;
    	}
    	
    	AnswerDialog ansDialog = new AnswerDialog(this, correctAnswer);
    	ansDialog.show();
    	
    	ansDialog.setOnDismissListener(d ->
    	{
    		// Example: the dialog for the fifth answer closes with the count at 5 and shows the ad
    		// if it has finished loading. The dialog for the fourth answer sees 4 and shows
    		// nothing.
    		if(mNumOfFactsDisplayed % MainActivity.NUM_OF_LEVELS_PER_AD == 0)
			{
				if(interstitial != null && interstitial.isLoaded())
					interstitial.show(this);
			}
    	});
    	
    	if(mSoundsEnabled)
    	{
    		String soundName = correctAnswer ? "correct" : "wrong";
    		
    		// The sound is found by name in the raw resources. If no resource has that name,
    		// getIdentifier returns 0, create returns null, and no sound plays.
    		mp = MediaPlayer.create(this, this.getResources().getIdentifier(soundName, "raw", this.getPackageName()));
    		if (mp != null)
    		{
    			mp.start();
    			mp.setOnCompletionListener(mp -> mp.release());
    		}
    	}
	}
    
    /**
     * AnswerDialog calls this when the player continues. It releases the latest player, swallows
     * any exception from release, and clears the field.
     */
    public void releaseMP()
    {
    	if (mp != null)
    	{
    		try
    		{
    			mp.release();
    			
    		}
    		catch (Exception e)
    		{
    		}
    		
    		mp = null;
    	}
    }
    
    private void goPrev()
    {
    	// Wraps around: going back from fact 1 shows fact mNumberOfFacts.
    	if(mFactNumber > 1)
    		mFactNumber--;    		
    	else
    		mFactNumber = mNumberOfFacts;
    	    		
    	mViewFlipper.setInAnimation(Animations.inFromLeftAnimation());
        mViewFlipper.setOutAnimation(Animations.outToRightAnimation());
        
    	mViewFlipper.showPrevious();
    	
    	update();
    }
    
    public void goNext()
    {
    	// Wraps the other way: going forward from the last fact shows fact 1.
    	if(mFactNumber < mNumberOfFacts)
    		mFactNumber++;
    	else
    		mFactNumber = 1;
    	
    	mViewFlipper.setInAnimation(Animations.inFromRightAnimation());
        mViewFlipper.setOutAnimation(Animations.outToLeftAnimation());
    	
        mViewFlipper.showNext();
		
    	update();
    }

	private void update()
    {
		 // Copying the number here keeps the saved value in step with every navigation path.
		 mlastFact  = mFactNumber;

		 initFact();
    }
    
    private void initFact()
    {
		// Each time the fact changes, an interstitial that exists but isn't ready gets a new load
		// request.
		if(interstitial != null && !interstitial.isLoaded())
		{
			interstitial.load();
		}

		currentFact = facts.get(mFactNumber);

		mTextView.setText(currentFact.getText());
		// Resets any scroll left over from the previous fact's text.
		mTextView.scrollTo(0, 0);
    }

    // Each line of the facts resource is tab-separated: <id> <text> <t|f> <search query>
    private void loadFacts()
    {
    	mNumberOfFacts = 0;
    	
        try(InputStream f = getResources().openRawResource(R.raw.facts))
        {
            if (f != null)
            {
                try(InputStreamReader isr = new InputStreamReader(f))
                {
                    BufferedReader buff = new BufferedReader(isr);

                    String line;

                    while ((line = buff.readLine()) != null)
                    {
                    	String[] params = line.split("\t");

                    	// params[0], the file's own id, is ignored. Numbers come from line order,
                    	// so the third line becomes fact 3.
                    	int number = ++mNumberOfFacts;
                        // A line with fewer than four tab-separated fields throws here. The catch
                        // below turns that into a RuntimeException, which stops onCreate.
                        String text = params[1];
                        // Only "t", in either case, marks a fact true. Any other value, including
                        // "true", gives false.
                        boolean isTrue = params[2].equalsIgnoreCase("t");
                        String query = params[3];

                        facts.put(mNumberOfFacts, new Fact(number, text, isTrue, query));
                    }

                }
            }            
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    protected void onPause()
    {
  		Log.v("TrueOrFalseTrivia", "onPause");
        AdActivityHelper.onActivityPause(this);
        super.onPause();
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
  		Log.v("TrueOrFalseTrivia", "onSaveInstanceState");

    	Bundle saveView = new Bundle();

    	// Only the fact number and sound flag survive recreation. initActivity resets the answer
    	// count to 0.
    	saveView.putInt("mlastFact", mlastFact);
    	saveView.putBoolean("mSoundsEnabled", mSoundsEnabled);
    	outState.putBundle(ICICLE_KEY, saveView);
	}

    @Override
    protected void onResume()
    {
  		Log.v("TrueOrFalseTrivia", "onResume");
        super.onResume();
        AdActivityHelper.onActivityResume(this);
    }
    
    @Override
    protected void onStop()
    {
  		Log.v("TrueOrFalseTrivia", "onStop");
        super.onStop();
    	
		// Persist last fact as an int and sound setting as a single byte
        try
        {
        	FileOutputStream fos = openFileOutput(STORAGE, MODE_PRIVATE);
        	
        	// writeInt puts four big-endian bytes straight into fos, followed by a single byte.
        	// This matches the order initActivity reads back, and MODE_PRIVATE replaces any
        	// earlier file.
        	new DataOutputStream(fos).writeInt(mlastFact);      
        	fos.write(mSoundsEnabled ? 1 : 0);      
        	fos.close();
        }
        catch(IOException e)
        {      		
        }		
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float deltaX = downX - upX;

			// Worked numbers: down at 400 and up at 250 gives deltaX 150, past 100, so it calls
			// goNext. Down at 250 and up at 400 gives -150, which calls goPrev. A movement of 100
			// or less changes nothing.
			if (Math.abs(deltaX) > MIN_DISTANCE)
			{
				if (deltaX < 0)
				{
					goPrev();
					return true;
				}
				else if (deltaX > 0)
				{
					goNext();
				}
			}

		}

		// Returning true on ACTION_DOWN is what makes the view deliver the later ACTION_UP.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.menu, menu);
		
		mMenu = menu;
		
		updateMenu();

		return true;
	}
	
	private void updateMenu()
	{
		// Index 0 is enabled only while muted and index 1 only while sound is on, so just one of
		// the two can be picked. The indices follow the item order in the menu resource.
		mMenu.getItem(0).setEnabled(!mSoundsEnabled);
		mMenu.getItem(1).setEnabled(mSoundsEnabled);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.mute:
				// The new flag applies from the next answer on; onStop persists it.
				mSoundsEnabled = false;
				updateMenu();
				return true;
			case R.id.sound:
				mSoundsEnabled = true;
				updateMenu();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}    
}
