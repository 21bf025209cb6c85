/*
 * Shows the parts of the verse in a list and plays one audio clip per part through MediaPlayer,
 * either a single tapped part or a chain that moves to the next part when each clip completes,
 * with optional looping of the whole list or of a chosen range a set number of times. The playing,
 * paused, current-part and repeat fields are shared by every handler, and a programmatic click on
 * the stop button is the common reset path used before most new playback starts. On a
 * configuration change, saveState snapshots these fields and stops the audio, and onCreate hands
 * the snapshot to restoreState, which restarts playback at the saved part and position. The same
 * activity also applies the interface language and Arabic font, shows a background-playback
 * notification while it is paused, pauses audio when a call rings, and manages ad views.
 */
package com.selvario.ayatkursi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selvario.ayatkursi.quickaction.ActionItem;
import com.selvario.ayatkursi.quickaction.QuickAction;
import com.selvario.ayatkursi.utils.ArabicUtilities;
import com.selvario.ayatkursi.utils.AyatPart;
import com.selvario.ayatkursi.utils.RangeSeekBar;
import com.selvario.ayatkursi.utils.RangeSeekBar.RangeSeekBarListener;
import com.selvario.ayatkursi.utils.SauvegardeEtat;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import org.donations.DonationsActivity;
import org.donations.DonationsConfiguration;

/**
 * One onClick serves the five transport buttons and picks the action by view id.
 */
public class Principale extends Activity implements OnClickListener
{

	// UI
	private ListView listView;
	/**
	 * Transport buttons; each one is wired to this activity's onClick in onCreate.
	 */
	private ImageView stopBtn;
	private ImageView playBtn;
	private ImageView nextBtn;
	private ImageView prevBtn;
	private ImageView repeatBtn;
	private TextView surahTitle;
	
	/**
	 * Repeat indicators, made visible only while a range repetition runs and hidden by stop or by
	 * cancelling repetition.
	 */
	private TextView indicTop;
	private TextView indicBottom;
	
	/**
	 * Arabic typeface applied to every row in getView; it is assigned in setLanguageOnStart, again
	 * in onCreate, and again from the arabicfont preference by changeLanguage on every onResume.
	 */
	private Typeface face;
	private Typeface faceHindi;

	// Multimedia
	private MediaPlayer mediaPlayer;
	/**
	 * Reciter key passed with a part index to GlobalScope.getSelectAudioNameID to choose the audio
	 * resource; it is read again in onActivityResult so a new choice applies to the next clip.
	 */
	private String defaultReciter;

	// Utils
	private boolean isPlaying = false;
	/**
	 * Together with isPlaying this encodes three states: idle when both are false, playing, or
	 * paused; each code path that sets one of them to true sets the other to false.
	 */
	private boolean isPaused = false;
	private boolean isAudioBackground = false;
	/**
	 * Index of the part being played or last played, which is also the list row position; the next
	 * and previous handlers keep it between 0 and 8.
	 */
	private int currentPlayed;
	private SharedPreferences prefs;

	// Repeat section parts
	private boolean repeatOn = false;
	/**
	 * Playback offset in milliseconds carried over a rotation; -1 means there is none, and
	 * playAllParts consumes it once and then resets it.
	 */
	private int currentAudioPos = -1;
	/**
	 * Inclusive first and last part indices of a range repetition, as set by the range dialog.
	 */
	private int repeatFromAyat = 0;
	private int repeatToAyat = 0;
	/**
	 * Number of extra passes over the range; the completion listener compares it with
	 * repeatAyatCurr after incrementing that counter.
	 */
	private int repeatAyatOcc = 0;
	private int repeatAyatCurr = 1;
	/**
	 * True while a range repetition is active; the repeat menu sets this and repeatOn so that at
	 * most one of them is on.
	 */
	private boolean repeatAyat = false;

	// Notifications
	public static final int ID_NOTIFICATION =  25041982;
	/**
	 * Registered in onResume and unregistered in onPause, so a ringing call pauses audio only
	 * while this activity is in the foreground.
	 */
	private PhoneStateListener phoneStateListener;
	
	//Leadbolt
	private ProgressDialog progress;
	/**
	 * Static, so once any ad wall page has finished loading, later load errors no longer close the
	 * wall, even in a new activity instance.
	 */
	private static boolean initialLoadFinished = false;

	/********************
	 * LIFE CYCLE *
	 ********************/

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Recuperation des préférences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the ghamidi reciter key when the preference has never been saved.
		defaultReciter = prefs.getString("reciters", "ghamidi");

		// Language & fonts
		setLanguageOnStart();

		// This asset replaces the font chosen in setLanguageOnStart until changeLanguage reassigns
		// it on resume.
		face = Typeface.createFromAsset(getAssets(), "4.ttf");
		// Used only for translation rows when the saved language is hi.
		faceHindi = Typeface.createFromAsset(getAssets(), "mangal.ttf");

		// UI
		listView = (ListView) findViewById(R.id.listView);
		playBtn = (ImageView) findViewById(R.id.playButton);
		stopBtn = (ImageView) findViewById(R.id.stopButton);
		prevBtn = (ImageView) findViewById(R.id.previousButton);
		nextBtn = (ImageView) findViewById(R.id.nextButton);
		repeatBtn = (ImageView) findViewById(R.id.repeatButton);
		
		surahTitle = (TextView) findViewById(R.id.surahTitle);
		
		indicTop = (TextView) findViewById(R.id.repeatIndicTitle);
		indicBottom = (TextView) findViewById(R.id.repeatIndic);
		surahTitle.setText(getString(R.string.surah));
		
		// On met les events clicks
		playBtn.setOnClickListener(Principale.this);
		stopBtn.setOnClickListener(Principale.this);
		prevBtn.setOnClickListener(Principale.this);
		nextBtn.setOnClickListener(Principale.this);
		repeatBtn.setOnClickListener(Principale.this);

		// On récupére les parties de la surah
		ArrayList<AyatPart> ayatParts = GlobalScope.getAyatParts(this);
		// The row position is the part index, so a tapped position can be passed straight to
		// playPart.
		MyAdapter adapter = new MyAdapter(this, ayatParts);
		listView.setAdapter(adapter);

		// Désactiver les sons de la list ??
		listView.setSoundEffectsEnabled(false);

		// Click sur un element de la liste
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// A tap plays only that part: playPart attaches no completion listener, so one is
			// added here that stops playback when the clip ends. The early return covers the case
			// where playPart could not create a player and has already shown a toast.
			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id)
			{
				playPart(position);
				if (mediaPlayer == null)
					return;
				mediaPlayer.setOnCompletionListener(new OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer mp)
					{
						stopBtn.performClick();
					}
				});
			}
		});
		
		surahTitle.setTypeface(Typeface.createFromAsset(getAssets(), "gabrielle.ttf"));

		// Auto rotation
		boolean screenRotation = prefs.getBoolean("autorotation", true);
		// Sensor rotation by default; when the preference is off the orientation stays fixed. The
		// same choice is repeated in onActivityResult.
		if (screenRotation)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		// Init du PhoneStateListener pour gérer la réception d'appels
		phoneStateListener = new PhoneStateListener()
		{
			// On ringing, a click on the play button while playing takes its pause branch, so the
			// user can resume afterward with play.
			public void onCallStateChanged(int state, String incomingNumber)
			{
				if (state == TelephonyManager.CALL_STATE_RINGING)
				{
					if (isPlaying)
					{
						playBtn.performClick();
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		
		// On regarde si on a un état précédemment sauvegardé (retour à l'appli)
		SauvegardeEtat se = (SauvegardeEtat) getLastNonConfigurationInstance();
		// Not null only when this instance replaces one destroyed by a configuration change, in
		// which case onRetainNonConfigurationInstance handed over the saveState snapshot.
		if (se != null)
		{
			restoreState(se);
		}
		
		//Leadbolt
		showLeadboltWall();
	}

	// On sauvegarde les infos des boutons repeat etc si on change d'orientation
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// saveState also stops and releases the current player, so the old instance leaves no
		// audio running and the new one restarts from the snapshot.
		return saveState();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.previousButton:
			{

				// Stop clears both repeat flags, so moving to another part ends any repetition.
				// The clamp keeps the target at 0 or above: at part 0 it becomes 1, so part 0
				// plays again.
				stopBtn.performClick();
				if (currentPlayed <= 0)
					currentPlayed = 1;
				playAllParts(currentPlayed - 1);
				break;
			}
			case R.id.playButton:
			{
				// The play button toggles: when not playing it resumes or starts, and when playing
				// it pauses.
				if (!isPlaying)
				{
					if (isPaused)
					{
						// On est ici apres avoir appuyé sur pause
						isPaused = false;
						isPlaying = true;
						// After a rotation while paused, the new instance has no player, so it
						// restarts the saved part through playAllParts, which seeks to the saved
						// offset.
						if (mediaPlayer == null)
						{
							// Pause puis rotation : on reprend à la position sauvée
							playAllParts(currentPlayed);
							break;
						}
						// Resumes the paused player from where it stopped, without recreating it.
						mediaPlayer.start();
						if (keepScreenOn())
						{
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}

						// On change l'image du bouton
						playBtn.setImageResource(R.drawable.pause);

						setSelection(currentPlayed);
					}
					else
					{
						// Ici, 1er clic play
						if (repeatAyat)
						{
							playAllParts(repeatFromAyat);
						}
						else
						{
							playAllParts(0);
						}
					}
				}
				else
				{
					// Ici on a cliqué sur pause
					isPaused = true;
					// The player is paused but kept, so the next play click can resume it with
					// start.
					isPlaying = false;
					// The field is null when MediaPlayer.create failed.
					if (mediaPlayer != null)
						mediaPlayer.pause();
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					// On change l'image du bouton
					playBtn.setImageResource(R.drawable.play);

					setSelection(currentPlayed);
				}
				break;
			}
			case R.id.stopButton:
			{
				// Runs even when idle, so the button image, the repeat flags and the indicators
				// are always reset.
				playBtn.setImageResource(R.drawable.play);
				
				//On enleve les indics de repetition
				hideRepeatIndic();
				
				//On desactive la repetition
				repeatBtn.setImageResource(R.drawable.repeat_off);
				repeatOn = false;
				repeatAyat = false;

				// The player is stopped and released only if something was active; the next
				// playback creates a new one.
				if (isPlaying || isPaused)
				{
					if (mediaPlayer != null)
					{
						mediaPlayer.stop();
						mediaPlayer.release();
					}
					isPlaying = false;
					isPaused = false;
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				break;
			}
			case R.id.nextButton:
			{
				// Clamping to 7 keeps the target at 8 or below: at part 8 it becomes 7, so part 8
				// plays again.
				stopBtn.performClick();
				if (currentPlayed >= 8)
					currentPlayed = 7;
				playAllParts(currentPlayed + 1);
				break;
			}
			case R.id.repeatButton:
			{
				// Menu des options de répétition
				ActionItem repeatParts = new ActionItem(0, getString(R.string.repeat_parts) + "\n", null);
		        ActionItem repeatAll = new ActionItem(1, getString(R.string.repeat_all) + "\n", null);
		        ActionItem cancelAll = new ActionItem(2, getString(R.string.cancel_repetitions), null);
		        
		        QuickAction quickAction = new QuickAction(this, LinearLayout.VERTICAL);
		        quickAction.addActionItem(repeatParts);
		        quickAction.addActionItem(repeatAll);
		        quickAction.addActionItem(cancelAll);
		        
		        // On anime un peu
		        quickAction.setAnimStyle(2);
		        
		     // On definit le listener en cas de click sur un element
		        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) 
					{
						// Id 0 opens the range dialog, 1 loops the whole list and 2 turns both
						// modes off. Ids 1 and 2 do not restart audio; they take effect when the
						// completion listener next reaches the last part.
						switch (actionId)
						{
							case 0:
							{
								showRepeatAyatDialog();
								break;
							}
							case 1:
							{
								repeatOn = true;
								repeatAyat = false;
								repeatBtn.setImageResource(R.drawable.repeat_on);
								hideRepeatIndic();
								
								//On affiche un message
								Toast.makeText(Principale.this, getString(R.string.repeat_on), Toast.LENGTH_SHORT).show();
								
								break;
							}	
							case 2:
							{
								repeatAyat = false;
								repeatOn = false;
								repeatBtn.setImageResource(R.drawable.repeat_off);
								hideRepeatIndic();
								
								//On affiche un message
								Toast.makeText(Principale.this, getString(R.string.repeat_off), Toast.LENGTH_SHORT).show();
								
								break;
							}
						}
					}
				});
		        
		        quickAction.show(v);
				break;
			}
			// Reached for a view id other than the five buttons; it drops the player reference and
			// clears both flags.
			default:
			{
				mediaPlayer = null;
				isPaused = false;
				isPlaying = false;
			}
		}
	}

	// On affiche la popup de selection range entre deux ayats...
	private void showRepeatAyatDialog()
	{
		// The dialog window is widened to the screen width so the range bar has room.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.repeat_ayat_dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		// On definit les elements graphiques
		final RangeSeekBar rangeSeekbar = (RangeSeekBar) dialog
				.findViewById(R.id.repeat_ayat_seekbar);
		final SeekBar seekbar2 = (SeekBar) dialog
				.findViewById(R.id.repeat_ayat_seekbar2);

		final TextView txt1 = (TextView) dialog
				.findViewById(R.id.repeat_ayat_body1);
		final TextView txt2 = (TextView) dialog
				.findViewById(R.id.repeat_ayat_body2);

		final Button btnOk = (Button) dialog
				.findViewById(R.id.repeat_ayat_button_ok);
		final Button btnCancel = (Button) dialog
				.findViewById(R.id.repeat_ayat_button_cancel);

		// Setup bar 1
		rangeSeekbar.setScaleRangeMin(0);
		// A scale of 0 to 8 matches the part indices used by playAllParts and by the next and
		// previous clamping.
		rangeSeekbar.setScaleRangeMax(8);

		// Valeurs par défaut
		repeatAyat = false;
		// Defaults shown when the dialog opens. The value 2 here is the seek bar progress, not a
		// count: the text shows progress + 1 = 3, and OK stores 3. Clearing repeatAyat here means
		// that opening the dialog ends any active range repetition, even if the user then cancels.
		repeatAyatOcc = 2;
		repeatFromAyat = 1;
		repeatToAyat = 7;
		
		rangeSeekbar.setVisibility(View.VISIBLE);
		seekbar2.setVisibility(View.VISIBLE);

		rangeSeekbar.setThumbValue(0, repeatFromAyat);
		rangeSeekbar.setThumbValue(1, repeatToAyat);
		seekbar2.setProgress(repeatAyatOcc);

		txt1.setVisibility(View.VISIBLE);
		// The thumb values are floats, cast to whole part indices for display, just as they are
		// when stored on OK.
		String txtFormatted = String.format(
				getString(R.string.repeat_ayat_body1),
				(int) rangeSeekbar.getThumbValue(0),
				(int) rangeSeekbar.getThumbValue(1));
		txt1.setText(Html.fromHtml(txtFormatted),
				TextView.BufferType.SPANNABLE);

		txt2.setVisibility(View.VISIBLE);
		// Progress + 1 is shown so the displayed count matches the value OK stores in
		// repeatAyatOcc.
		txt2.setText(
				Html.fromHtml(String.format(
						getString(R.string.repeat_ayat_body2),
						seekbar2.getProgress() + 1)), TextView.BufferType.SPANNABLE);

		// Seekbar listener -> proposer une aide à l'utilisateur
		rangeSeekbar.setListener(new RangeSeekBarListener()
		{
			@Override
			public void onCreate(int index, float value)
			{
			}

			// Only the text is refreshed while dragging; the fields are written only when OK is
			// pressed.
			@Override
			public void onSeek(int index, float value)
			{
				String txtFormatted = String.format(
						getString(R.string.repeat_ayat_body1),
						(int) rangeSeekbar.getThumbValue(0),
						(int) rangeSeekbar.getThumbValue(1));
				txt1.setText(Html.fromHtml(txtFormatted),
						TextView.BufferType.SPANNABLE);
			}

		});

		seekbar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				String txtFormatted = String.format(
						getString(R.string.repeat_ayat_body2), progress + 1);
				txt2.setText(Html.fromHtml(txtFormatted),
						TextView.BufferType.SPANNABLE);
			}
		});

		// On definit le listener pour le bouton d'annulation
		btnCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// repeatOn is left as it was, so cancelling this dialog does not end whole-list
				// looping.
				repeatAyat = false;
				dialog.dismiss();
			}
		});

		// On définit le listener pour faire la repetition
		btnOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//On stoppe le son courant
				stopBtn.performClick();
				// The stop click just before this line clears repeatOn, repeatAyat and the
				// indicators, so the range settings are written after it in order to survive.
				repeatBtn.setImageResource(R.drawable.repeat_on);
				
				repeatOn = false;
				repeatAyat = true;
				// The pass counter starts at 0. With 3 passes and range 1 to 7, the range plays
				// once, then at each end the counter goes to 1, 2 and 3, and each time the range
				// replays; at 4 the listener stops.
				repeatAyatCurr = 0;
				repeatAyatOcc = seekbar2.getProgress() + 1;
				repeatFromAyat = (int) rangeSeekbar.getThumbValue(0);
				repeatToAyat = (int) rangeSeekbar.getThumbValue(1);

				//On lance la repetition
				displayRepeatIndic();
				// Stop has just cleared isPlaying and isPaused, so this click takes the first-play
				// branch and calls playAllParts(repeatFromAyat).
				playBtn.performClick();
				
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Called at the start of each part in range mode, so the pass counter on top stays current;
	 * the bottom line reads, for example, 1 → 7 (3x).
	 */
	private void displayRepeatIndic()
	{
		indicTop.setVisibility(View.VISIBLE);
		indicBottom.setVisibility(View.VISIBLE);
		indicTop.setText(String.format(getString(R.string.repeated), repeatAyatCurr));
		indicBottom.setText(repeatFromAyat + " " + "\u2192" + " " + repeatToAyat + " (" + repeatAyatOcc + "x)");
	}
	
	private void hideRepeatIndic()
	{
		indicTop.setVisibility(View.GONE);
		indicBottom.setVisibility(View.GONE);
	}
	
	// Fonction usuelle lorsqu'on joue l'ensmble des parties
	private void playAllParts(final int part)
	{
		// Reached from the completion listener with isPlaying true, so the finished player is
		// stopped and released before a new one is created for the next part.
		if (isPlaying)
		{
			// L'enchaînement garde la répétition que stop désactive
			boolean keepRepeatOn = repeatOn, keepRepeatAyat = repeatAyat;
			stopBtn.performClick();
			repeatOn = keepRepeatOn;
			repeatAyat = keepRepeatAyat;
			// Stop set the repeat icon to off, so it is turned back on when a mode was restored.
			if (repeatOn || repeatAyat)
				repeatBtn.setImageResource(R.drawable.repeat_on);
		}

		//On commence par afficher les indicateurs
		if (repeatAyat)
		{
			displayRepeatIndic();
		}
		
		currentPlayed = part;

		// On change l'image du bouton
		playBtn.setImageResource(R.drawable.pause);

		isPlaying = true;
		isPaused = false;

		// Scrolls the row of the part that is starting into view.
		setSelection(part);

		// MediaPlayer.create returns null when the resource cannot be prepared; the toast branch
		// below handles that case.
		mediaPlayer = MediaPlayer.create(Principale.this,
				GlobalScope.getSelectAudioNameID(part, defaultReciter));

		if (mediaPlayer == null)
		{
			// Audio player absent
			Toast.makeText(this, getString(R.string.no_audio_player),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Utile dans le cas où on a changé d'orientation...
			if (currentAudioPos > -1)
			{
				// Used only for the first part after a rotation; resetting it makes every later
				// part start at the beginning.
				mediaPlayer.seekTo(currentAudioPos);
				currentAudioPos = -1;
			}

			mediaPlayer.start();
			if (keepScreenOn())
			{
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			// Decides what follows each clip. Without range mode the upper bound is 8, so parts 0
			// through 8 play in order. With range 2 to 5, part 5 reaches the bound and the pass
			// counter then decides between replaying from 2 and stopping. With repeatOn, the list
			// restarts at 0 until stop or cancel.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer mp)
				{
					final int inf = (repeatAyat) ? repeatFromAyat : 0;
					final int sup = (repeatAyat) ? repeatToAyat : 8;

					if (part < sup)
					{
						playAllParts(part + 1);
					}
					else
					{
						// On tombe ici si on a fini la lecture courante OU
						// dans le cas d'une répétition spécifique
						if (repeatAyat)
						{
							// On repete par interval, il faut d'abord
							// vérifier si on est au bout ou non
							// + qu'il reste d'occurence
							repeatAyatCurr++;
							// The counter is incremented first, so replay continues while the pass
							// count is still at least the counter.
							if (repeatAyatOcc >= repeatAyatCurr)
							{
								// On repete encore
								playAllParts(inf);
							}
							else
							{
								// Fin des repetitions => on stoppe tout
								stopBtn.performClick();
								repeatAyat = false;
								repeatBtn.setImageResource(R.drawable.repeat_off);
								hideRepeatIndic();
							}

						}
						else if (repeatOn)
						{
							// Whole-list looping has no count; it runs until the user stops it or
							// cancels the mode.
							playAllParts(inf);
						}
						else
						{
							stopBtn.performClick();
						}
					}
				}
			});
		}
	}

	private void playPart(int part)
	{
		// Unlike playAllParts, this also stops a paused player, so a tap always starts fresh. It
		// leaves currentAudioPos untouched and sets no completion listener.
		if (isPlaying || isPaused)
		{
			stopBtn.performClick();
		}

		currentPlayed = part;

		// On change l'image du bouton
		playBtn.setImageResource(R.drawable.pause);

		isPlaying = true;
		isPaused = false;

		setSelection(part);

		// On lance la lecture de la partie selected
		// Audio player installé ?
		mediaPlayer = MediaPlayer.create(Principale.this,
				GlobalScope.getSelectAudioNameID(part, defaultReciter));
		if (mediaPlayer == null)
		{
			// Audio player absent
			Toast.makeText(this, getString(R.string.no_audio_player),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			mediaPlayer.start();
			if (keepScreenOn())
			{
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	private void setLanguageOnStart()
	{
		// Languages outside the list fall back to en; for example, a device set to ja gets en. A
		// saved lang preference overrides the result either way. Java's Locale reports Indonesian
		// with the legacy code in, hence that entry.
		String lang = this.getResources().getConfiguration().locale
				.getLanguage();
		// La langue n'est pas supporté pour les autres, on prend un fond par
		// defaut !
		if (!lang.equals("en") && !lang.equals("fr") && !lang.equals("es")
				&& !lang.equals("de") && !lang.equals("it")
				&& !lang.equals("tr") && !lang.equals("in")
				&& !lang.equals("ms") && !lang.equals("ru")
				&& !lang.equals("sq") && !lang.equals("nl")
				&& !lang.equals("hi") && !lang.equals("no")
				&& !lang.equals("sv") && !lang.equals("zh")
				&& !lang.equals("pt"))
		{
			lang = "en";
		}

		String savedLang = prefs.getString("lang", "nolang");
		if (!savedLang.equals("nolang"))
		{
			lang = savedLang;
		}

		// Arabic font
		try
		{
			// createFromAsset throws when the named asset is missing, so a bad preference value
			// falls back to 1.ttf.
			face = Typeface.createFromAsset(getAssets(),
					prefs.getString("arabicfont", "1.ttf"));
		}
		catch (Exception e)
		{
			face = Typeface.createFromAsset(getAssets(), "1.ttf");
		}

		// The new locale is applied to the base context's resources, so later getString calls
		// resolve in that language.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
	}

	private void changeLanguage()
	{
		// Runs on every onResume and stores the language currently in the configuration into the
		// lang preference, so after the first resume setLanguageOnStart always finds a saved
		// value.
		String lang = this.getResources().getConfiguration().locale
				.getLanguage();
		// La langue n'est pas supporté pour les autres, on prend un fond par
		// defaut !
		if (!lang.equals("en") && !lang.equals("fr") && !lang.equals("es")
				&& !lang.equals("de") && !lang.equals("it")
				&& !lang.equals("tr") && !lang.equals("in")
				&& !lang.equals("ms") && !lang.equals("ru")
				&& !lang.equals("sq") && !lang.equals("nl")
				&& !lang.equals("hi") && !lang.equals("no")
				&& !lang.equals("sv") && !lang.equals("zh")
				&& !lang.equals("pt"))
		{
			lang = "en";
		}

		// On change dans les préférences;
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("lang", lang);
		edit.commit();

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());

		// On remet les textes dans le nouveau langage
		surahTitle.setText(getString(R.string.surah));

		// Arabic font
		try
		{
			face = Typeface.createFromAsset(getAssets(),
					prefs.getString("arabicfont", "1.ttf"));
		}
		catch (Exception e)
		{
			face = Typeface.createFromAsset(getAssets(), "1.ttf");
		}
	}

	
	
	/*************
	 * MENU*
	 *************/

	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_principal, menu);
		return true;
	}

	/**
	 * Unhandled ids return false so the framework can process them.
	 */
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean retour = true;
		Intent intent;
		switch (item.getItemId())
		{
		case R.id.menuPref:

			// onActivityResult ignores the request and result codes, so returning from preferences
			// in any way reloads the list and settings.
			intent = new Intent(this, Preferences.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.menuMail:
			AlertDialog.Builder mailDialog = new AlertDialog.Builder(this);
			mailDialog.setTitle(getResources().getString(
					R.string.contact_title));
			mailDialog
					.setMessage(getResources().getString(R.string.contact_text));
			mailDialog.setPositiveButton(getResources().getString(R.string.send),
					new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog,
								final int which)
						{

							// Plain-text send intent with a fixed recipient and the app name in
							// the subject; the chooser failing is only logged.
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/plain");

							emailIntent.putExtra(Intent.EXTRA_EMAIL,
									new String[]
									{
										"contact@mail.example"
									});

							emailIntent.putExtra(Intent.EXTRA_SUBJECT,
									"***" + getString(R.string.app_name)
											+ "***");
							try
							{
								startActivity(Intent.createChooser(emailIntent,
										"Sending email..."));
							}
							catch (Exception e)
							{
								Log.e("", "Error sending mail");
								e.printStackTrace();
							}
						}
					});
			mailDialog.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog,
								final int which)
						{// Nothing
						}
					});
			mailDialog.show();
			break;
		case R.id.menuOtherApps:
			// Opens a store search through the market scheme for the publisher's other apps.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:sample.publisher"));
			startActivity(browserIntent);
			break;
			
	    case R.id.menuDonate :
	    	// The static donation catalog is assigned right before the donation activity is
	    	// started.
	    	DonationsConfiguration.GOOGLE_CATALOG = new String[] {
	    		"ayatkursi.donation.2",
                "ayatkursi.donation.5",
                "ayatkursi.donation.10",
                "ayatkursi.donation.15",
                "ayatkursi.donation.20"
	    	};
	    	startActivity(new Intent(this,DonationsActivity.class));
	    break;

		default:
			retour = false;
			break;
		}
		return retour;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A new adapter makes getView read the translation, transcription and text-size
		// preferences again.
		ArrayList<AyatPart> ayatParts = GlobalScope.getAyatParts(this);
		MyAdapter adapter = new MyAdapter(this, ayatParts);
		listView.setAdapter(adapter);

		defaultReciter = prefs.getString("reciters", "ghamidi");

		// Auto rotation
		boolean screenRotation = prefs.getBoolean("autorotation", true);
		if (screenRotation)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}
	
	  @Override
	  protected void onPause() {
		    super.onPause();

		    // Leaving while audio plays does not stop the player; the notification lets the user
		    // return, and onResume cancels it.
		    isAudioBackground = false;
		    if (isPlaying)
		    {
		    	createNotify();
		    }

			//Call listener
			TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		    if(mgr != null)
		    {
		    	mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE); 
		    }
		  }

		  @Override
		  protected void onResume()
		  {
			  super.onResume();
			  // Brings the row of the playing part back into view after returning.
			  if (isPlaying)
			  {
				 setSelection(currentPlayed);
			  }
			  cancelNotify();
			  changeLanguage();
			  
			  //Gestion de la pub
				final AdView adview = (AdView)findViewById(R.id.adView);
				// The ad stays hidden while less than GlobalScope.DUREE_ECOULE milliseconds have
				// passed since the last recorded ad click.
				long lastClick = prefs.getLong("lastClick", 0);
				long now = System.currentTimeMillis();
				if ((now - lastClick) < GlobalScope.DUREE_ECOULE)
				{
					adview.setVisibility(View.GONE);
				}
				else
				{
					adview.setVisibility(View.VISIBLE);
					AdRequest adreq = new AdRequest();
					adview.loadAd(adreq);
					adview.setAdListener(new AdListener()
					{
						
						@Override
						public void onReceiveAd(Ad arg0)
						{
						}
						
						@Override
						public void onPresentScreen(Ad arg0)
						{
						}
						
						@Override
						public void onLeaveApplication(Ad arg0)
						{
							//On redirige, on cache donc la pub !
							SharedPreferences.Editor editor = prefs.edit();
							editor.putLong("lastClick", System.currentTimeMillis());
							editor.commit();
							adview.setVisibility(View.GONE);
						}
						
						@Override
						public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1)
						{
						}
						
						@Override
						public void onDismissScreen(Ad arg0)
						{
						}
					});
				}
			  
			  //Call listener
				TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    if(mgr != null)
			    {
			    	// Listening resumes only while in the foreground, matching the removal in
			    	// onPause.
			    	mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE); 
			    }
			  
			  
		  }

		  @Override
		  public void onStart() {
		    super.onStart();

		    // The analytics session starts here and ends in onStop, so each visible period is one
		    // session.
		    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		  }

		  @Override
		  public void onStop() {
		    super.onStop();
		    
		    FlurryAgent.onEndSession(this);
		  }
	  
	/*****************
	 * overridden list adapter
	 *******************/
	private class MyAdapter extends ArrayAdapter<AyatPart>
	{
		private Context context;
		private ArrayList<AyatPart> ayatParts;

		public MyAdapter(Context context, ArrayList<AyatPart> ayatParts)
		{
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, ayatParts);
			this.context = context;
			this.ayatParts = ayatParts;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Recycled rows are reused and only inflated when none is available.
			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.list_item, null);
			}

			// Les elements de la vue
			TextView arabic = (TextView) view.findViewById(R.id.arabic);
			TextView translation = (TextView) view
					.findViewById(R.id.translation);
			TextView transcription = (TextView) view
					.findViewById(R.id.transcription);
			TextView indicePart = (TextView) view.findViewById(R.id.partIndice);
			// The displayed index is the row position, which is also the part index.
			indicePart.setText("" + position);
			// Mise en place du texte arabe
			arabic.setTypeface(face);
			// Otherwise the text passes through ArabicUtilities.reshape before display.
			if (GlobalScope.versionSupportArabic())
			{
				arabic.setText(ayatParts.get(position).getArabicPart());
			}
			else
			{
				arabic.setText(ArabicUtilities.reshape(ayatParts.get(position)
						.getArabicPart()));
			}

			// Affichage de la traduction/trascription si c'est autorisé dans les préférences
			// Sinon on cache !
			if (prefs.getBoolean("translation", true))
			{
				translation.setText(ayatParts.get(position)
						.getTranslationPart());
			}
			else
			{
				translation.setVisibility(View.GONE);
			}

			if (prefs.getBoolean("transcription", true))
			{
				transcription.setText(ayatParts.get(position)
						.getTranscriptionPart());
			}
			else
			{
				transcription.setVisibility(View.GONE);
			}

			// On gere la taille du texte à afficher
			arabic.setTextSize(prefs.getInt("textSize", 3) + 34);
			translation.setTextSize(prefs.getInt("textSize", 3) + 12);
			transcription.setTextSize(prefs.getInt("textSize", 3) + 12);
			
			//Hindi language ok font
			if (prefs.getString("lang", "nolang").equals("hi"))
			{
				translation.setTypeface(faceHindi);
			}
			return view;
		}
	}

	
	///AUX FONCTIONS USUELLES
	private void createNotify()
	{
		//Récupere le service de notif
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(ns);
		
		//Configure la notif
		int icone = R.drawable.ic_launcher;
		CharSequence messageTitre = "Playback in background...";
		long when = System.currentTimeMillis();
		
		//Configure le pending intent
		Intent notificationIntent = getIntent();
		
		// Reuses the launching intent so a tap returns to this activity; FLAG_UPDATE_CURRENT
		// replaces the extras of an existing pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		CharSequence contentTitle = getString(R.string.app_name);
		CharSequence contentText = "";
		Notification notification = new Notification.Builder(this).setSmallIcon(icone).setTicker(messageTitre)
				.setWhen(when).setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();
		
		//On envoi la notif
		notificationManager.notify(ID_NOTIFICATION, notification);
	}
	
	private void cancelNotify()
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(ns);
		// Uses the same id as createNotify, so this removes the posted notification.
		notificationManager.cancel(ID_NOTIFICATION);
	}
	
	private void setSelection(int part)
	{
		listView.requestFocus();
		listView.requestFocusFromTouch();
		// Places the row one sixth of the list height from the top; for a 600 px list that is 100
		// px. Requesting focus from touch lets the selection show in touch mode.
		listView.setSelectionFromTop(part, (listView.getHeight() / 6));
	}

	private boolean keepScreenOn()
	{
		// True => ne doit pas etre éteint
		return prefs.getBoolean("screenactive", false);
	}

	private SauvegardeEtat saveState()
	{
		Log.e("", "we save state!");
		int currentPos = -1;
		// The offset is read only while a player is active; otherwise -1 means the restored
		// playback starts from the beginning of the part.
		if ((isPlaying || isPaused) && mediaPlayer != null)
		{
			currentPos = mediaPlayer.getCurrentPosition();
		}

		// The snapshot is taken before the stop click because stop clears the repeat and playing
		// flags.
		SauvegardeEtat se = new SauvegardeEtat(isPlaying, isPaused, repeatOn,
				currentPlayed, currentPos, repeatFromAyat, repeatToAyat,
				repeatAyatOcc, repeatAyatCurr, repeatAyat);
		
		//Puis, on arrête le son en cours et on remet les valeurs par défaut
		stopBtn.performClick();
		
		return se;
	}

	private void restoreState(SauvegardeEtat se)
	{
		isPlaying = se.isPlaying();
		isPaused = se.isPaused();
		repeatOn = se.isRepeatOn();
		currentPlayed = se.getCurrentPlayed();
		currentAudioPos = se.getCurrentPos();
		repeatFromAyat = se.getRepeatFromAyat();
		repeatToAyat = se.getRepeatToAyat();
		repeatAyatOcc = se.getRepeatAyatOcc();
		repeatAyatCurr = se.getRepeatAyatCurr();
		repeatAyat = se.isRepeatAyat();
		
		if (isPlaying)
		{
			Log.e("", "isPlaying true");
		}
		else
		{
			Log.e("", "isPlaying false");
		}
		
		if (isPaused)
		{
			Log.e("", "isPaused true");
		}
		else
		{
			Log.e("", "isPaused false");
		}
		
		if (repeatOn)
		{
			Log.e("", "repeatOn true");
		}
		else
		{
			Log.e("", "repeatOn false");
		}
		
		if (repeatAyat)
		{
			Log.e("", "repeatAyat true");
		}
		else
		{
			Log.e("", "repeatAyat false");
		}
		
		// Only a playing snapshot restarts at once; a paused one waits for the play button, whose
		// null-player branch resumes at the saved part and offset.
		if (isPlaying)
		{		
			Log.e("", "restoreState: we gonna playPart " + currentPlayed);
			// isPlaying is already true here, so playAllParts takes its stop path first, keeping
			// the repeat flags it saves around that call.
			playAllParts(currentPlayed);
		}
		else
		{
			Log.e("", "not playing");
		}
	}
		
	
	private void showLeadboltWall()
	{
		// The stored time is only checked for a clock that went backward; any non-negative gap
		// passes, so the wall is shown on every onCreate with a network, including after a
		// rotation.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long lastDisplay = prefs.getLong("lastDisplay", 0);
		long now = System.currentTimeMillis();
		
		//Pas d'affichage si l'horloge a reculé ou sans réseau
		if (((now - lastDisplay) < 0) ||( !isNetworkAvailable(this)))
		{
			return;
		}
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.leadbolt_app_wall);
				
		ImageView imgClose = (ImageView) dialog.findViewById(R.id.closeWebView);
		WebView adWebView = (WebView) dialog.findViewById(R.id.adWebView);
		
		imgClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		adWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https pages load inside the WebView; any other scheme is handed to an
				// external browsable intent, and the wall closes either way.
				if (url.startsWith("http")){
					return false;
				}
				
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivity(intent);
					dialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(Principale.this, "Not supported on your device.", 1000).show();
					dialog.dismiss();
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Errors close the wall only before any page has finished loading; afterward they
				// are ignored.
				if(!initialLoadFinished){
					view.setVisibility(View.INVISIBLE);
					hideProgress();
					super.onReceivedError(view, errorCode, description, failingUrl);
					dialog.dismiss();
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				initialLoadFinished = true;
			}
			
		});

		String url = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID";
		
		// The page is loaded with JavaScript enabled on a transparent background.
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.setInitialScale(1);
		adWebView.setBackgroundColor(Color.TRANSPARENT);
		adWebView.loadUrl(url);
		dialog.show();
		
		// The time is saved after the wall is shown, and the progress dialog appears over it until
		// onPageFinished or onReceivedError hides it.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastDisplay", System.currentTimeMillis());
		editor.commit();
		showProgress();
	}

	private void showProgress() {
		// Created once and reused on later calls.
		if (progress == null){
			progress = new ProgressDialog(this);
			progress.setMessage("Loading...");
		}
		progress.show();
	}

	private void hideProgress(){
		// Safe to call before showProgress, since it checks that the dialog exists and is showing.
		if (progress != null && progress.isShowing()){
			progress.dismiss();
		}
	}
	
	/**
	 * Returns true when any network reports it is connected; a null context or no connected
	 * network gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
        boolean outcome = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

            for (NetworkInfo tempNetworkInfo : networkInfos) {
                if (tempNetworkInfo.isConnected()) {
                    outcome = true;
                    break;
                }
            }
        }

        return outcome;
    }
}
