/*
 * Drives the ranking account screen: one fragment that switches between login, registration,
 * password recovery, a welcome result and account settings according to a LoginState value. Panels
 * are drawn by showViews, which makes one of the five containers visible and binds that panel's
 * click handlers. Account work goes to the injected RankingServerHandler, whose asynchronous
 * listeners either change the state and call showViews again or post a DialogMessageEvent that
 * closes the screen. Avatars are picked and cropped through activity results, scaled into a square
 * PNG in the user data directory and uploaded. Facebook and Google sign-ins register and then log
 * in, using the account mail as the name and an encrypted form of it as the password.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.soundcloud.android.crop.Crop;

import de.velravik.android.api.ApiHelper;
import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.facebook.FacebookHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.apihelper.EncryptionHelper;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.RankingServerResultListener;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Constants;
import de.velravik.util.DownloadImageTask;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment for the ranking login flow; the container fields are set only in onViewCreated, so
 * showViews and the handleX methods must not run before that.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class RankingLoginRegisterFragment extends AppFragment
{
	/**
	 * One panel per LoginState; after each showViews call only the panel for the current state is
	 * VISIBLE.
	 */
	private View				containerLogin;
	private View				containerLostPassword;
	private View				containerRegister;
	private View				containerResult;
	private View				containerSettings;
	/**
	 * Set only when useFacebook is true and the stub inflates without an exception.
	 */
	private LoginButton			facebookButton;

	/**
	 * Each value maps to one handleX method in showViews; onBackPressed treats REGISTER and
	 * PASSWORD_LOST as sub-screens that lead back to LOGIN.
	 */
	public enum LoginState
	{
		LOGIN,
		REGISTER,
		RESULT,
		PASSWORD_LOST,
		SETTINGS
	}

	/**
	 * Filled by the inject call in onCreate, so these fields are null before that call.
	 */
	@Inject protected RankingServerHandler		mRankingServerHandler;
	@Inject protected SystemManager				mSystemManager;
	@Inject protected MaptripStatisticsManager	mMaptripStatisticsManager;
	@Inject protected AppSettingsManager		mAppSettingsManager;

	/**
	 * Starts at LOGIN; a value set from outside is drawn only on the next showViews, for example
	 * when the view is created.
	 */
	private LoginState							state							= LoginState.LOGIN;

	/**
	 * Guards downloadAvatar so at most one avatar download runs at a time; it is cleared in the
	 * task callback.
	 */
	private boolean								avatarDownloadActive			= false;

	/**
	 * At most one spinner exists, because showProgressDialog dismisses the current one before
	 * creating another.
	 */
	private ProgressDialog						progressDialog;

	/**
	 * Edge length in pixels of the square avatar: every stored avatar is scaled to 200×200, and
	 * the Facebook picture is requested at this size.
	 */
	private static final int					AVATAR_SIZE						= 200;

	/**
	 * Request codes for the settings avatar path and Google sign-in; the registration avatar path
	 * uses 9162 and 6709 instead.
	 */
	private static final int					CHANGE_AVATAR_PICK				= 10001;
	private static final int					CHANGE_AVATAR_CROP				= 10002;
	private static final int					GOOGLE_SIGN_IN					= 10003;

	private boolean								playServicesAvailable			= false;

	public LoginState getState()
	{
		return this.state;
	}

	/**
	 * Routes activity results by request code: pick results start a square crop, crop results
	 * store or upload the avatar, and the Google result runs register-then-login. After the
	 * switch, every result is also passed to the Facebook callback manager.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// image picked for registration (9162) or for the settings
			case 9162:
			// Both pick codes share this branch; the crop request code carries the origin forward,
			// 9162 to 6709 and CHANGE_AVATAR_PICK to CHANGE_AVATAR_CROP, so the matching case
			// below handles the crop. A null intent skips the crop.
			case CHANGE_AVATAR_PICK:
			{
				if (data != null)
				{
					// The crop output goes to a file named cropped in the cache directory and
					// overwrites it on each crop.
					Crop.of(data.getData(),
							Uri.fromFile(new File(getActivity().getCacheDir(), "cropped")))
							.asSquare().start(getActivity(), this, requestCode == 9162 ? 6709 : CHANGE_AVATAR_CROP);
				}
				break;
			}
			case CHANGE_AVATAR_CROP:
			{
				if (data != null)
				{
					// Settings path: the crop is scaled, saved and uploaded at once; on success
					// the screen returns to SETTINGS with a toast.
					this.changeAvatar(Crop.getOutput(data), LoginState.SETTINGS);
				}
				break;
			}
			// image cropped for registration
			case 6709:
			{
				if (data != null)
				{
					// Registration path stores the avatar only locally; the upload waits until
					// registration succeeds in handleRegister.
					this.saveAvatar(Crop.getOutput(data), LoginState.REGISTER);
				}
				break;
			}
			case GOOGLE_SIGN_IN:
			{
				// google login
				if (data != null)
				{
					final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
					// A failed sign-in leaves the screen unchanged and shows no message.
					if (result.isSuccess())
					{
						final GoogleSignInAccount account = result.getSignInAccount();

						Timber.d("google sign in succesful " + result.getSignInAccount().getDisplayName());

						// use google mail address as user name
						String mail = account.getEmail();

						// use encrypted mail as password
						final String pass = EncryptionHelper.encrypt(mail);
						// The spinner stays up across both server calls and is removed only in the
						// login callback.
						this.showProgressDialog(true);

						// The mail serves as both the user name and the email, with the display
						// name as the fourth argument; the callback ignores the registration
						// result and goes on to login either way.
						this.mRankingServerHandler.doRegister(mail, pass, mail, account.getDisplayName(), new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								// get google account avatar and set to server
								RankingLoginRegisterFragment.this.changeAvatar(account.getPhotoUrl(), LoginState.RESULT);

								// changeAvatar has only started its work here, and login does not
								// wait for the avatar upload to finish.
								RankingLoginRegisterFragment.this.mRankingServerHandler.doLogin(mail, pass, new RankingServerResultListener()
								{
									@Override
									public void finished(final boolean success, final int errorCode)
									{
										// clean up
										RankingLoginRegisterFragment.this.showProgressDialog(false);

										// On a failed login the spinner is already gone and
										// nothing else is shown.
										if (success)
										{
											// Marks the session as a social login, which
											// handleSettings reads to hide password editing.
											AppSettingsManager.Instance().setRankingLoginFacebookGoogle(true);
											// Local statistics are reset before the ranking is
											// shown, as on every successful login path in this
											// class.
											RankingLoginRegisterFragment.this.mMaptripStatisticsManager.resetAll();

											RankingLoginRegisterFragment.this.showRanking();
										}
									}
								});
							}
						});

					}
				}
			}
		}

		// facebook
		final CallbackManager callbackManager = FacebookHelper.Instance().getCallbackManager();
		// Runs for every request code after the switch, including those handled above.
		if (callbackManager != null)
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true when the press was consumed: REGISTER and PASSWORD_LOST step back to LOGIN, and
	 * any other state returns false so the caller handles back.
	 */
	@Override
	public boolean onBackPressed()
	{
		switch (this.state)
		{
			case REGISTER:
				this.state = LoginState.LOGIN;
				this.showViews();
				return true;
			case PASSWORD_LOST:
				this.state = LoginState.LOGIN;
				this.showViews();
				return true;
		}

		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Fills the @Inject fields; it runs before super.onCreate, so they are set from the first
		// lifecycle step on.
		this.getOldActivityComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// The Facebook helper is initialised on every view creation, before its callback manager
		// is fetched below.
		FacebookHelper.initialize(getActivity().getApplicationContext());

		View view = inflater.inflate(R.layout.ranking_login_register_view, container, false);

		// The Facebook button exists only when useFacebook is true; any failure while wiring it is
		// logged, and the rest of the screen works without it.
		if (this.mAppSettingsManager.useFacebook())
		{
			// inflate facebook stub
			try
			{
				ViewStub stub = (ViewStub)view.findViewById(R.id.stub_facebook);
				// Skipped when the layout has no stub with this id; the button lookup below then
				// expects the button to be in the layout directly.
				if (stub != null)
				{
					stub.inflate();
				}

				facebookButton = (LoginButton)view.findViewById(R.id.button_facebook);
				// Asks for email and public profile, so the Graph request below can read the mail
				// that becomes the login name.
				facebookButton.setReadPermissions(Arrays.asList("email", "public_profile"));
				// Binding to the fragment routes the login result to this fragment's
				// onActivityResult, which passes it on to the callback manager.
				facebookButton.setFragment(this);

				// Callback registration
				facebookButton.registerCallback(FacebookHelper.Instance().getCallbackManager(), new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(final LoginResult loginResult)
					{
						Timber.d("facebook onSuccess " + loginResult);

						// read userinfo from facebook
						final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
						{
							@Override
							public void onCompleted(final JSONObject object, final GraphResponse response)
							{
								Timber.v("facebook onCompleted " + response.toString());

								// Both fields are read in one try block: a missing email makes
								// getString throw, mail stays null and the flow stops silently,
								// while a missing name after a present email leaves name null.
								String mail = null;
								String name = null;

								try
								{
									mail = object.getString("email");
									name = object.getString("name");
								}
								catch (Exception ignore)
								{

								}

								if (mail == null)
								{
									return;
								}

								// use encrypted mail as password
								final String pass = EncryptionHelper.encrypt(mail);
								// Spinner shown before the server calls and removed in the login
								// callback.
								RankingLoginRegisterFragment.this.showProgressDialog(true);

								// Effectively final copy for the nested listeners, needed because
								// mail is assigned twice above.
								final String femail = mail;

								// Same register-then-login sequence as the Google branch, with the
								// mail as name and email and the Facebook name as display name.
								RankingLoginRegisterFragment.this.mRankingServerHandler.doRegister(femail, pass, femail, name, new RankingServerResultListener()
								{
									@Override
									public void finished(final boolean success, final int errorCode)
									{
										// get facebook profile, and set to server
										Profile profile = Profile.getCurrentProfile();
										// changeAvatar picks download or local read by whether
										// this URI string starts with http.
										RankingLoginRegisterFragment.this.changeAvatar(profile.getProfilePictureUri(AVATAR_SIZE, AVATAR_SIZE),
												LoginState.RESULT);

										RankingLoginRegisterFragment.this.mRankingServerHandler.doLogin(femail, pass, new RankingServerResultListener()
										{
											@Override
											public void finished(final boolean success, final int errorCode)
											{
												// clean up
												RankingLoginRegisterFragment.this.showProgressDialog(false);

												if (success)
												{
													AppSettingsManager.Instance().setRankingLoginFacebookGoogle(true);
													RankingLoginRegisterFragment.this.mMaptripStatisticsManager.resetAll();

													RankingLoginRegisterFragment.this.showRanking();
												}
											}
										});
									}
								});
							}
						});

						// The fields parameter selects what the me request returns; the callback
						// above reads only email and name.
						final Bundle parameters = new Bundle();
						parameters.putString("fields", "id,name,email,picture");
						request.setParameters(parameters);
						// Parameters are set before executeAsync, so the request carries the
						// fields list.
						request.executeAsync();

					}

					// Cancel and error leave the screen as it is.
					@Override
					public void onCancel()
					{
						// nothing
					}

					@Override
					public void onError(final FacebookException exception)
					{
						exception.printStackTrace();
					}
				});
			}
			catch (final Exception e)
			{
				Timber.w(e);
			}
		}

		return view;
	}

	/**
	 * The container lookups need the created view, so the first showViews runs here and draws the
	 * current state, which is LOGIN unless setState was called earlier.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// check if google play services are available
		this.playServicesAvailable = SystemManager.isGooglePlayServicesAvailable();

		this.containerLogin = this.findViewById(R.id.login_container);
		this.containerRegister = this.findViewById(R.id.register_container);
		this.containerLostPassword = this.findViewById(R.id.lost_password_container);
		this.containerResult = this.findViewById(R.id.result_container);
		this.containerSettings = this.findViewById(R.id.settings_container);

		this.showViews();
	}

	/**
	 * Only stores the state; it is drawn on the next showViews call.
	 */
	public void setState(final LoginState state)
	{
		this.state = state;
	}

	/**
	 * Scales the image behind avatarUri to AVATAR_SIZE square, overwrites ranking_avatar.png in
	 * the user data path and uploads that file. Only a successful upload switches to newState and
	 * redraws, with a toast when newState is SETTINGS. A null URI returns at once; remote URIs are
	 * fetched asynchronously by DownloadImageTask, and others are read through the content
	 * resolver on the calling thread.
	 */
	private void changeAvatar(final Uri avatarUri, final LoginState newState)
	{
		if (avatarUri == null)
		{
			return;
		}

		String avatarUrl = avatarUri.toString();

		final File avatarFile = new File(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png");
		// The prefix test matches both http and https; anything else, such as the file URI from
		// the cropper, is read locally.
		if (avatarUrl.startsWith("http"))
		{
			// The task gets the same target file, and the callback then overwrites that file with
			// the scaled PNG.
			final DownloadImageTask task = new DownloadImageTask(avatarFile, new DownloadImageTask.DownloadImageTaskListener()
			{
				@Override
				public void finished(final Bitmap bitmap)
				{
					// A null bitmap from the download ends the flow with no upload and no state
					// change.
					if (bitmap != null)
					{
						// Scaling ignores the aspect ratio and filtering is off: a 400×300 image
						// becomes 200×200, stretched vertically.
						Bitmap scaled = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, false);

						BufferedOutputStream bos = null;
						try
						{
							bos = new BufferedOutputStream(new FileOutputStream(avatarFile));
							// PNG is lossless, so the quality value 90 has no effect on the
							// output.
							scaled.compress(Bitmap.CompressFormat.PNG, 90, bos);
							bos.flush();
							bos.close();
						}
						catch (Exception ignore)
						{
							// A write failure skips the upload; the finally block still runs and
							// closes the stream.
							return;
						}
						finally
						{
							closeQuietly(bos);
						}

						// The absolute path of the written file is what the server handler
						// uploads.
						RankingLoginRegisterFragment.this.mRankingServerHandler.changeAvatar(avatarFile.getAbsolutePath(), new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								if (success)
								{
									if (newState == LoginState.SETTINGS)
									{
										Toast.makeText(RankingLoginRegisterFragment.this.getActivity(),
												R.string.ranking_toast_avatar_changed,
												Toast.LENGTH_LONG).show();
									}

									// The state changes only on success, so a failed upload keeps
									// the current panel.
									RankingLoginRegisterFragment.this.state = newState;
									RankingLoginRegisterFragment.this.showViews();
								}
							}
						});
					}
				}
			});
			task.execute(avatarUrl);
		}
		else
		{
			Bitmap bitmap;
			try
			{
				// Local branch, such as a cropped file: decoded on the calling thread.
				InputStream stream = this.getActivity().getContentResolver().openInputStream(avatarUri);
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			}
			catch (Exception ignore)
			{
				return;
			}

			// Same 200×200 scaling without filtering as the download branch.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, false);

			try
			{
				// Writes over the same file that the registration, result and settings panels
				// display.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(avatarFile));
				scaled.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
				bos.close();
			}
			catch (Exception ignore)
			{
				return;
			}

			// Upload and success handling match the download branch.
			this.mRankingServerHandler.changeAvatar(avatarFile.getAbsolutePath(), new RankingServerResultListener()
			{
				@Override
				public void finished(final boolean success, final int errorCode)
				{
					if (success)
					{
						if (newState == LoginState.SETTINGS)
						{
							Toast.makeText(RankingLoginRegisterFragment.this.getActivity(),
									R.string.ranking_toast_avatar_changed,
									Toast.LENGTH_LONG).show();
						}

						RankingLoginRegisterFragment.this.state = newState;
						RankingLoginRegisterFragment.this.showViews();
					}
				}
			});
		}
	}

	/**
	 * Closes a possibly null or already closed stream and swallows any exception, so it can sit in
	 * a finally after an explicit close.
	 */
	private static void closeQuietly(final OutputStream stream)
	{
		if (stream == null)
		{
			return;
		}

		try
		{
			stream.close();
		}
		catch (Exception ignore)
		{
		}
	}

	/**
	 * A missing view is ignored, as in the other id-based helpers here.
	 */
	private void clearFocus(final int id)
	{
		View view = this.findViewById(id);
		if (view == null)
		{
			return;
		}

		view.clearFocus();
	}

	/**
	 * Ends the ranking session, the Facebook login and the Play services sign-in together, and
	 * clears the social flag so a later password login shows password editing again in settings.
	 */
	private void doCompleteLogout()
	{
		// cleanup all possible logins
		this.mRankingServerHandler.logout();
		FacebookHelper.Instance().logout();
		PlayServicesClient.Instance().doSignInLogout();

		this.mAppSettingsManager.setRankingLoginFacebookGoogle(false);
	}

	/**
	 * Fetches the server's avatar URL into ranking_avatar.png and then posts
	 * RANKING_AVATAR_UPDATED with 2 as the first argument; a call while a download is running does
	 * nothing.
	 */
	private void downloadAvatar()
	{
		final File avatarFile = new File(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png");

		if (!this.avatarDownloadActive)
		{
			this.avatarDownloadActive = true;

			final DownloadImageTask task = new DownloadImageTask(avatarFile, new DownloadImageTask.DownloadImageTaskListener()
			{
				@Override
				public void finished(final Bitmap bitmap)
				{
					// Cleared on every finish, including a null bitmap, so a failed download does
					// not block later ones; the event is posted in both cases.
					RankingLoginRegisterFragment.this.avatarDownloadActive = false;
					EventBusHelper.post(new DialogMessageEvent(2, Constants.RANKING_AVATAR_UPDATED, null));
				}
			});
			task.execute(this.mRankingServerHandler.getAvatarUrl());
		}
	}

	/**
	 * Returns the text of the TextView with this id, or null when it is not in the view; callers
	 * pass that value straight to the server handler.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	private String getViewText(final int id)
	{
		TextView textView = (TextView)this.findViewById(id);
		if (textView == null)
		{
			return null;
		}

		return textView.getText().toString();
	}

	/**
	 * setOnClickListener replaces any earlier listener, so rebinding on every showViews does not
	 * stack handlers; missing ids are skipped.
	 */
	private void handleButtonClick(final int id, final View.OnClickListener onClickListener)
	{
		View button = this.findViewById(id);
		if (button == null)
		{
			return;
		}

		button.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the login panel, fills empty name and password fields from the stored credentials,
	 * tries an automatic login while logged out, and binds the login, register, lost-password and
	 * Google buttons.
	 */
	private void handleLogin()
	{
		this.containerLogin.setVisibility(View.VISIBLE);
		this.containerRegister.setVisibility(View.GONE);
		this.containerLostPassword.setVisibility(View.GONE);
		this.containerResult.setVisibility(View.GONE);
		this.containerSettings.setVisibility(View.GONE);

		TextView usernameEdit = (TextView)this.findViewById(R.id.username);
		// Only empty fields are filled, so text already typed survives a return from another
		// panel.
		if ((usernameEdit != null) && (usernameEdit.getText().length() == 0))
		{
			usernameEdit.setText(this.mRankingServerHandler.getUsername());
		}

		TextView passwordEdit = (TextView)this.findViewById(R.id.password);
		if ((passwordEdit != null) && (passwordEdit.getText().length() == 0))
		{
			passwordEdit.setText(this.mRankingServerHandler.getPassword());
		}

		// try auto login
		if (!this.mRankingServerHandler.isLoggedIn())
		{
			// Each showing of the login panel while logged out starts this automatic attempt with
			// the stored credentials.
			this.mRankingServerHandler.doLogin(new RankingServerResultListener()
			{
				@Override
				public void finished(final boolean success, final int errorCode)
				{
					if (success)
					{
						RankingLoginRegisterFragment.this.mMaptripStatisticsManager.resetAll();
						RankingLoginRegisterFragment.this.showRanking();

						// Removes any spinner still open, such as one from the login button, since
						// this path does not call showProgressDialog.
						if (RankingLoginRegisterFragment.this.progressDialog != null)
						{
							try
							{
								RankingLoginRegisterFragment.this.progressDialog.dismiss();
							}
							catch (Exception ignore)
							{
							}
							RankingLoginRegisterFragment.this.progressDialog = null;
						}
					}
					else
					{
						// auto login failed - show error unless the stored login was wrong
						if (errorCode != -1001)
						{
							// An error of -1001, which showToastDependingOnError maps to the
							// wrong-login text, is skipped above, so bad stored credentials fail
							// quietly, while the other mapped codes still show their toast.
							RankingLoginRegisterFragment.this.showToastDependingOnError(errorCode);
						}
					}
				}
			});
		}

		this.handleButtonClick(R.id.button_login, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Hides the keyboard before the spinner appears.
				mSystemManager.showKeyboard(false, RankingLoginRegisterFragment.this.findViewById(R.id.username));
				RankingLoginRegisterFragment.this.showProgressDialog(true);

				// Reads both fields at click time; a null text from a missing view is passed on as
				// is.
				RankingLoginRegisterFragment.this.mRankingServerHandler.doLogin(RankingLoginRegisterFragment.this.getViewText(R.id.username), RankingLoginRegisterFragment.this.getViewText(R.id.password),
						new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								if (success)
								{
									RankingLoginRegisterFragment.this.mMaptripStatisticsManager.resetAll();
									RankingLoginRegisterFragment.this.showRanking();
								}
								else
								{
									// login failed - show specific or generic error toast
									boolean shown = RankingLoginRegisterFragment.this.showToastDependingOnError(errorCode);
									// Unmapped codes fall back to the generic wrong-login toast:
									// for example, -1004 shows already-registered, while 5 shows
									// wrong-login.
									if (!shown)
									{
										Toast.makeText(RankingLoginRegisterFragment.this.getActivity(), R.string.ranking_wrong_login, Toast.LENGTH_LONG).show();
									}
								}

								// The spinner is removed after either outcome.
								RankingLoginRegisterFragment.this.showProgressDialog(false);
							}
						});
			}
		});

		this.handleButtonClick(R.id.do_register, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				RankingLoginRegisterFragment.this.state = LoginState.REGISTER;
				RankingLoginRegisterFragment.this.showViews();
			}
		});

		this.handleButtonClick(R.id.lost_password, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				RankingLoginRegisterFragment.this.state = LoginState.PASSWORD_LOST;
				RankingLoginRegisterFragment.this.showViews();
			}
		});

		this.handleButtonClick(R.id.button_google, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// The sign-in intent comes from the shared Play services client; its result
				// returns through onActivityResult under GOOGLE_SIGN_IN.
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(PlayServicesClient.Instance().getApiClient());
				startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
			}
		});
	}

	/**
	 * Shows the recovery panel and sends the entered name to lostPassword; the same information
	 * dialog appears whatever the server result, and a failure to show it is ignored.
	 */
	private void handlePasswordLost()
	{
		this.containerLogin.setVisibility(View.GONE);
		this.containerLostPassword.setVisibility(View.VISIBLE);
		this.containerRegister.setVisibility(View.GONE);
		this.containerResult.setVisibility(View.GONE);
		this.containerSettings.setVisibility(View.GONE);

		this.handleButtonClick(R.id.button_lost_password, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				RankingLoginRegisterFragment.this.mRankingServerHandler.lostPassword(RankingLoginRegisterFragment.this.getViewText(R.id.username_lost_password),
						new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(RankingLoginRegisterFragment.this.getActivity());
								builder.setTitle(R.string.menu_ranking);
								builder.setMessage(R.string.ranking_lost_password_dialog);
								builder.setNeutralButton(R.string.ok, null);
								try
								{
									AlertDialogBuilderFactory.createDialog(builder).show();
								}
								catch (Exception ignore)
								{

								}
							}
						});
			}
		});
	}

	/**
	 * Shows the registration panel with any saved avatar as a circle, lets the avatar be picked
	 * under request code 9162, and registers with the name, the first password and the email; on
	 * success it resets statistics, uploads the avatar and goes to RESULT.
	 */
	private void handleRegister()
	{
		this.containerLogin.setVisibility(View.GONE);
		this.containerLostPassword.setVisibility(View.GONE);
		this.containerRegister.setVisibility(View.VISIBLE);
		this.containerResult.setVisibility(View.GONE);
		this.containerSettings.setVisibility(View.GONE);

		ImageView avatarView = (ImageView)this.findViewById(R.id.avatar_register);
		try
		{
			// Only an existing file is decoded; otherwise the layout's own image stays.
			if (FileUtil.fileExists(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png"))
			{
				avatarView.setImageBitmap(Util.generateCircleBitmap(
						BitmapFactory.decodeFile(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png"),
						8, getResources().getColor(R.color.white)));
			}
		}
		catch (Exception ignore)
		{
			// do nothing
		}

		// The avatar view itself acts as the pick button.
		this.handleButtonClick(R.id.avatar_register, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Crop.pickImage(RankingLoginRegisterFragment.this.getActivity(), RankingLoginRegisterFragment.this, 9162);
			}
		});

		this.handleButtonClick(R.id.button_register, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				mSystemManager.showKeyboard(false, RankingLoginRegisterFragment.this.findViewById(R.id.email));

				// Focus is cleared from all four inputs after the keyboard is hidden, so none
				// keeps the cursor during the request.
				RankingLoginRegisterFragment.this.clearFocus(R.id.username_register);
				RankingLoginRegisterFragment.this.clearFocus(R.id.password_1);
				RankingLoginRegisterFragment.this.clearFocus(R.id.password_2);
				RankingLoginRegisterFragment.this.clearFocus(R.id.email);

				// user, pass, email
				RankingLoginRegisterFragment.this.mRankingServerHandler.doRegister(RankingLoginRegisterFragment.this.getViewText(R.id.username_register),
						RankingLoginRegisterFragment.this.getViewText(R.id.password_1), RankingLoginRegisterFragment.this.getViewText(R.id.email),
						new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								if (success)
								{
									// Statistics are reset before the avatar upload; the panel
									// moves to RESULT after the upload finishes, whatever its
									// result.
									RankingLoginRegisterFragment.this.mMaptripStatisticsManager.resetAll();

									// upload avatar to server
									RankingLoginRegisterFragment.this.uploadAvatar(new RankingServerResultListener()
									{
										@Override
										public void finished(final boolean success, final int errorCode)
										{
											RankingLoginRegisterFragment.this.state = LoginState.RESULT;
											RankingLoginRegisterFragment.this.showViews();
										}
									});
								}
								else
								{
									// registration failed - show specific or generic error toast
									boolean shown = RankingLoginRegisterFragment.this.showToastDependingOnError(errorCode);
									// Unmapped codes fall back to the generic registration-failed
									// toast.
									if (!shown)
									{
										Toast.makeText(RankingLoginRegisterFragment.this.getActivity(), R.string.ranking_wrong_registration, Toast.LENGTH_LONG).show();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Shows the welcome panel with the stored avatar and a greeting made of ranking_welcome, a
	 * space, the user name and "!", such as the welcome text followed by " player1!"; OK leaves
	 * through showRanking.
	 */
	private void handleResult()
	{
		this.containerLogin.setVisibility(View.GONE);
		this.containerLostPassword.setVisibility(View.GONE);
		this.containerRegister.setVisibility(View.GONE);
		this.containerResult.setVisibility(View.VISIBLE);
		this.containerSettings.setVisibility(View.GONE);

		// Closes the keyboard still open from the previous panel's fields.
		this.mSystemManager.showKeyboard(false, getActivity().getCurrentFocus());

		ImageView avatarView = (ImageView)this.findViewById(R.id.image_avatar_result);
		try
		{
			avatarView.setImageBitmap(Util.generateCircleBitmap(
					BitmapFactory.decodeFile(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png"),
					8, getResources().getColor(R.color.white)));
		}
		catch (Exception ignore)
		{
			// do nothing
		}

		this.setText(R.id.subtitle_result, this.getString(R.string.ranking_welcome) + " " + this.mRankingServerHandler.getUsername() + "!");

		this.handleButtonClick(R.id.button_result_ok, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				RankingLoginRegisterFragment.this.showRanking();
			}
		});
	}

	/**
	 * Shows account settings: the avatar, a disabled user name field and an editable password
	 * (hidden for social logins), plus buttons to change the password or avatar, delete the
	 * account or log out.
	 */
	private void handleSettings()
	{
		this.containerLogin.setVisibility(View.GONE);
		this.containerRegister.setVisibility(View.GONE);
		this.containerLostPassword.setVisibility(View.GONE);
		this.containerResult.setVisibility(View.GONE);
		this.containerSettings.setVisibility(View.VISIBLE);

		ImageView avatarView = (ImageView)this.findViewById(R.id.image_avatar);
		try
		{
			avatarView.setImageBitmap(Util.generateCircleBitmap(
					BitmapFactory.decodeFile(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png"),
					8, getResources().getColor(R.color.white)));
		}
		catch (Exception ignore)
		{
			// do nothing
		}

		this.setText(R.id.username_settings, this.mRankingServerHandler.getUsername());
		this.setText(R.id.password_settings, this.mRankingServerHandler.getPassword());

		// Social accounts use the encrypted mail as password, so its field and edit button are
		// hidden.
		if (this.mAppSettingsManager.isRankingLoginFacebookOrGoogle())
		{
			this.setVisibility(R.id.password_settings, false);
			this.setVisibility(R.id.password_edit, false);
		}

		View usernameView = this.findViewById(R.id.username_settings);
		if (usernameView != null)
		{
			usernameView.setEnabled(false);
		}

		this.handleButtonClick(R.id.password_edit, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				final String newPass = RankingLoginRegisterFragment.this.getViewText(R.id.password_settings);
				// Unchanged text sends nothing; the comparison uses the stored password.
				if (RankingLoginRegisterFragment.this.mRankingServerHandler.getPassword().equals(newPass))
				{
					return;
				}

				RankingLoginRegisterFragment.this.mRankingServerHandler.changePassword(newPass, new RankingServerResultListener()
				{
					@Override
					public void finished(final boolean success, final int errorCode)
					{
						if (success)
						{
							Toast.makeText(
									RankingLoginRegisterFragment.this.getActivity(),
									R.string.ranking_toast_password_changed,
									Toast.LENGTH_LONG).show();

							// Redraws the settings panel once the server accepts the change.
							RankingLoginRegisterFragment.this.state = LoginState.SETTINGS;
							RankingLoginRegisterFragment.this.showViews();
						}
					}
				});
			}
		});

		this.handleButtonClick(R.id.avatar_edit, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// The edit button and the avatar image below both start the same pick under
				// CHANGE_AVATAR_PICK.
				Crop.pickImage(RankingLoginRegisterFragment.this.getActivity(), RankingLoginRegisterFragment.this, CHANGE_AVATAR_PICK);
			}
		});

		this.handleButtonClick(R.id.image_avatar, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Crop.pickImage(RankingLoginRegisterFragment.this.getActivity(), RankingLoginRegisterFragment.this, CHANGE_AVATAR_PICK);
			}
		});

		this.handleButtonClick(R.id.button_delete, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(RankingLoginRegisterFragment.this.getActivity());
				builder.setTitle(R.string.menu_ranking);
				builder.setMessage(R.string.ranking_delete_account_dialog);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Deletion runs only after the user confirms with yes.
						RankingLoginRegisterFragment.this.mRankingServerHandler.deleteAccount(new RankingServerResultListener()
						{
							@Override
							public void finished(final boolean success, final int errorCode)
							{
								// A failure shows a mapped toast if there is one and keeps the
								// settings panel.
								if (!success)
								{
									RankingLoginRegisterFragment.this.showToastDependingOnError(errorCode);
									return;
								}

								Toast.makeText(RankingLoginRegisterFragment.this.getActivity(),
										R.string.ranking_toast_account_deleted,
										Toast.LENGTH_LONG).show();

								// After a successful delete, all logins are cleared, the quit
								// event is posted and the panel resets to LOGIN.
								RankingLoginRegisterFragment.this.doCompleteLogout();

								EventBusHelper.post(new DialogMessageEvent(1, Constants.FRAGMENT_RANKING_LOGIN_REGISTER_QUIT));
								RankingLoginRegisterFragment.this.state = LoginState.LOGIN;
								RankingLoginRegisterFragment.this.showViews();
							}
						});
					}
				});
				builder.setNegativeButton(R.string.no, null);
				try
				{
					AlertDialogBuilderFactory.createDialog(builder).show();
				}
				catch (Exception ignore)
				{

				}
			}
		});

		this.handleButtonClick(R.id.button_logout, new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(RankingLoginRegisterFragment.this.getActivity());
				builder.setTitle(R.string.menu_ranking);
				builder.setMessage(R.string.ranking_logout_dialog);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Logout runs the same clear, quit and reset sequence as a successful
						// delete, but without a server call.
						Toast.makeText(RankingLoginRegisterFragment.this.getActivity(), R.string.ranking_toast_logout, Toast.LENGTH_LONG).show();

						RankingLoginRegisterFragment.this.doCompleteLogout();

						EventBusHelper.post(new DialogMessageEvent(1, Constants.FRAGMENT_RANKING_LOGIN_REGISTER_QUIT));
						RankingLoginRegisterFragment.this.state = LoginState.LOGIN;
						RankingLoginRegisterFragment.this.showViews();
					}
				});

				builder.setNegativeButton(R.string.no, null);
				try
				{
					AlertDialogBuilderFactory.createDialog(builder).show();
				}
				catch (Exception ignore)
				{

				}
			}
		});
	}

	/**
	 * Stores the picked image as a 200×200 PNG in ranking_avatar.png without uploading, then shows
	 * newState; a read failure returns without changing the state, while a write failure is only
	 * logged and the state still changes.
	 */
	private void saveAvatar(final Uri avatarUri, final LoginState newState)
	{
		Bitmap bitmap;
		try
		{
			InputStream stream = this.getActivity().getContentResolver().openInputStream(avatarUri);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		catch (Exception ignore)
		{
			return;
		}

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, false);

		final File avatarFile = new File(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png");
		BufferedOutputStream bos = null;
		try
		{
			bos = new BufferedOutputStream(new FileOutputStream(avatarFile));
			scaled.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
			bos.close();
		}
		catch (Exception e)
		{
			Timber.w(e);
		}
		finally
		{
			closeQuietly(bos);
		}

		this.state = newState;
		this.showViews();
	}

	/**
	 * Overloads for a string resource id and a plain string; both skip a missing view.
	 */
	private void setText(final int id, final int textId)
	{
		TextView textView = (TextView)this.findViewById(id);
		if (textView == null)
		{
			return;
		}

		textView.setText(textId);
	}

	private void setText(final int id, final String text)
	{
		TextView textView = (TextView)this.findViewById(id);
		if (textView == null)
		{
			return;
		}

		textView.setText(text);
	}

	/**
	 * true maps to VISIBLE and false to GONE, so a hidden view also frees its layout space.
	 */
	private void setVisibility(final int editId, final boolean visibility)
	{
		View edit = this.findViewById(editId);
		if (edit == null)
		{
			return;
		}

		edit.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Dismisses any current spinner first, so true replaces it with a fresh non-cancelable one and
	 * false just removes it; exceptions from dismiss and show are swallowed.
	 */
	private void showProgressDialog(final boolean onOff)
	{
		if (this.progressDialog != null)
		{
			try
			{
				this.progressDialog.dismiss();
			}
			catch (Exception ignore)
			{
			}
			this.progressDialog = null;
		}

		if (onOff)
		{
			this.progressDialog = new ProgressDialog(this.getActivity());
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage(this.getString(R.string.waiting_for_server));
			this.progressDialog.setCancelable(false);
			this.progressDialog.setIndeterminate(true);

			try
			{
				this.progressDialog.show();
			}
			catch (Exception ignore)
			{
				// abort if window token is not valid - unimportant when
				// progress not shown!
			}
		}
	}

	/**
	 * Posts the quit event for this screen, then refreshes the local avatar from the server.
	 */
	private void showRanking()
	{
		EventBusHelper.post(new DialogMessageEvent(1, Constants.FRAGMENT_RANKING_LOGIN_REGISTER_QUIT));
		this.downloadAvatar();
	}

	/**
	 * Maps three server codes to toasts: -1000 network error, -1001 wrong login, -1004 already
	 * registered. It returns true only when a toast was shown, which also needs an attached
	 * activity; other codes, such as 0, return false so callers can show a generic message.
	 */
	private boolean showToastDependingOnError(final int errorCode)
	{
		int errorText = -1;
		switch (errorCode)
		{
			case -1000:
				errorText = R.string.network_error_message;
				break;

			case -1001:
				errorText = R.string.ranking_wrong_login;
				break;

			case -1004:
				errorText = R.string.ranking_already_registered;
				break;
		}

		if ((errorText != -1) && (this.getActivity() != null))
		{
			Toast.makeText(this.getActivity(), errorText, Toast.LENGTH_LONG).show();
			return true;
		}

		return false;
	}

	/**
	 * Single dispatch point: each state's handler makes its own container the only visible one and
	 * binds its listeners again.
	 */
	private void showViews()
	{
		switch (this.state)
		{
			case REGISTER:
				this.handleRegister();
				break;

			case LOGIN:
				this.handleLogin();
				break;

			case PASSWORD_LOST:
				this.handlePasswordLost();
				break;

			case RESULT:
				this.handleResult();
				break;

			case SETTINGS:
				this.handleSettings();
				break;
		}
	}

	/**
	 * Uploads the stored avatar file and passes the success flag to listener, always with error
	 * code 0; a null listener is allowed.
	 */
	private void uploadAvatar(final RankingServerResultListener listener)
	{
		final File avatarFile = new File(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png");
		this.mRankingServerHandler.changeAvatar(avatarFile.getAbsolutePath(), new RankingServerResultListener()
		{
			@Override
			public void finished(final boolean success, final int errorCode)
			{
				if (listener != null)
				{
					listener.finished(success, 0);
				}
			}
		});
	}
}
