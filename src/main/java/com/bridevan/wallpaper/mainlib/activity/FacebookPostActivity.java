/*
 * Posts an image handed in through the launching intent to Facebook, either to the user's own feed
 * or to the feeds of chosen friends. A button click sets a PostState through transitionTo.
 * processPostState then runs one step for each state change. Each step either sets the next state
 * and calls processPostState again, or calls markStateChanged and waits for an async callback to
 * resume it: a session change, an upload, a short-link fetch, a Graph request or a feed dialog.
 * The image is first uploaded to get a hosted link. A landing-page link carrying that link is then
 * shortened and cached in a static map, and the post is finally sent as a me/feed request or
 * through feed dialogs. stateLock guards the state fields and progressLock guards the single
 * progress dialog.
 */
package com.bridevan.wallpaper.mainlib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.LoginButton;
import com.facebook.widget.PickerFragment;
import com.facebook.widget.PlacePickerFragment;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.bridevan.wallpaper.mainlib.ActionCallback;
import com.bridevan.wallpaper.mainlib.AnalyticsHelper;
import com.bridevan.wallpaper.mainlib.AppConfig;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceIds;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceLayouts;
import com.bridevan.wallpaper.mainlib.AppResources.ResourceStrings;
import com.bridevan.wallpaper.mainlib.AppUtils;
import com.bridevan.wallpaper.mainlib.HttpHelper;
import com.bridevan.wallpaper.mainlib.RandomIdGenerator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FacebookPostActivity extends FragmentActivity
{
    /**
     * Guards postState, lastPostState and stateChanged, which async callbacks read and write
     * through the helper methods.
     */
    private final Object stateLock;
    private final Object progressLock;
    /**
     * Holds the same text as the bundle key literal that onSaveInstanceState writes and onCreate
     * reads back.
     */
    private final String systemStateKey;
    private UiLifecycleHelper uiLifecycleHelper;
    private PostState postState;
    /**
     * The state the last processPostState step ran for; a step runs only when postState differs
     * from this or stateChanged is set.
     */
    private PostState lastPostState;
    /**
     * Set by a step that could not finish, so the next processPostState call reruns the same state
     * instead of skipping it as unchanged.
     */
    private boolean stateChanged;
    private String imageUri;
    /**
     * Extra string from the intent, appended to the share link as the imgdata parameter.
     */
    private String imageData;
    /**
     * Hosted image link from the upload; it is null until an upload succeeds, and a failed upload
     * leaves it null.
     */
    private String imageLink;
    private Session.StatusCallback sessionCallback;
    /**
     * True from transitionTo until resetPostState; while set, updateUserViews disables both post
     * buttons so a second flow cannot start.
     */
    private boolean busy;
    /**
     * Friends picked in the picker; publishToSelectedFriends clears it when it opens the dialogs,
     * so each selection is posted once.
     */
    private Collection<GraphUser> selectedFriends;
    /**
     * Counts upload attempts made from the friend flow; publishToSelectedFriends stops asking for
     * uploads once this reaches 3.
     */
    private int uploadRetries;
    /**
     * Number of friend feed dialogs still open; the callback that brings it to zero reports the
     * outcome and ends the flow.
     */
    private int pendingPosts;
    private Button postPhotoButton;
    private Button pickFriendsButton;
    private LoginButton loginButton;
    private ProfilePictureView profilePictureView;
    private TextView greetingView;
    private ViewGroup mainUiContainer;
    private GraphUser currentUser;
    private boolean loggedIn;
    private boolean buttonsEnabled;
    private ProgressDialog progressDialog;
    private static final List<String> emptyList;
    /**
     * Static, so short links outlive a single activity instance, for example across a rotation;
     * every access is synchronized on the map itself.
     */
    private static HashMap<String, String> shortUrlCache;
    private static RandomIdGenerator randomGenerator;
    
    public FacebookPostActivity()
    {
    	this.stateLock = new Object();
        this.progressLock = new Object();
        this.systemStateKey = "com.facebook.samples.hellofacebook:SystemState";
        this.postState = PostState.NONE;
        this.lastPostState = PostState.NONE;
        this.stateChanged = false;
        this.imageUri = null;
        this.imageData = null;
        this.imageLink = null;
        // Session callback handed to UiLifecycleHelper and to openActiveSession; every session
        // change routes into onSessionStateChanged.
        this.sessionCallback = new Session.StatusCallback() {
            @Override
            public void call(final Session session, final SessionState state, final Exception exception) {
                FacebookPostActivity.this.onSessionStateChanged(session, state, exception);
            }
        };
        this.busy = false;
        this.selectedFriends = null;
        this.uploadRetries = 0;
        this.pendingPosts = 0;
        this.loggedIn = false;
        this.buttonsEnabled = true;
        this.progressDialog = null;
        
        // Replaces the shared AppConfig instance on each construction; publishWallPost and
        // showFeedDialog read the link title from it.
        AppConfig.instance = createShareHelper();
    }
    
    // Returns the cached short link, or null while a short link is still being requested.
    private String buildShareLink(boolean forPhotoPost, boolean doAsync)
    {
        final String format = "http://is.gd/create.php?format=simple&shorturl=%s&url=%s";
        // All three callers pass false, so the blog landing URL is the one used in practice.
        final String landingPage = forPhotoPost ? (this.createShareHelper().getLandingUrl() + "?") : (this.createShareHelper().getBlogLandingUrl() + "?");
        // Joins the present values into a query string. For example, imageLink "L" with imageData
        // "D" gives "imglink=L&imgdata=D", and with only imageLink it gives "imglink=L".
        String fullLongUrl = ((this.imageLink != null) ? ("imglink=" + this.imageLink) : "") + ((this.imageLink != null && this.imageData != null) ? "&" : "") + ((this.imageData != null) ? ("imgdata=" + this.imageData) : "");
        try {
        	// Encodes the whole query, so its = and & become %3D and %26 and the string survives
        	// as one value inside the shortener's url parameter. UTF-8 is always supported, so the
        	// catch never runs.
        	fullLongUrl = URLEncoder.encode(fullLongUrl, "utf-8");
        } catch (UnsupportedEncodingException ignored) {}
        // The encoded query goes after the landing page's "?", and this full long URL is also the
        // cache key.
        fullLongUrl = landingPage + fullLongUrl;
        
        String shortUrl = null;
        
        // A hit returns at once. A miss starts a new shortening request every time, because the
        // cache is written only in the callback.
        synchronized (shortUrlCache) {
        	shortUrl = shortUrlCache.get(fullLongUrl);
        }
        
        if (shortUrl != null) {
        	return shortUrl;
        }
        
        if (shortUrl == null ) {
        	// Requests a custom short name made from a fixed prefix and a fresh random id, with
        	// the encoded long URL as the target.
        	String urlString = String.format(format, "examplestudio_rnd_" + randomGenerator.nextId(), fullLongUrl);
	        final String finalFullUrl = fullLongUrl;
            HttpHelper.fetchAsync(urlString, new ActionCallback() {
				@Override
				public void onActionLabel(String label) {
					// A null reply, or one containing "Error:", counts as failure.
					String returnUrlCache = (label == null || label.contains("Error:")) ? null : label;
					if (returnUrlCache != null) {
						synchronized (shortUrlCache) {
							shortUrlCache.put(finalFullUrl, returnUrlCache);
						}
					} else {
						// On failure the long URL itself is cached, cut to at most 1000
						// characters, so the next call returns it instead of null and posting can
						// continue. A 1500-character URL, for example, is stored as its first 1000
						// characters.
						synchronized (shortUrlCache) {
							int lenUrl = finalFullUrl.length();
							if (lenUrl > 1000) {
								lenUrl = 1000;
							}						
							shortUrlCache.put(finalFullUrl, finalFullUrl.substring(0, lenUrl));
						}
					}
					// Callers pass true after calling markStateChanged, so this rerun repeats
					// their state and now finds the cached link.
					if(doAsync) {
						FacebookPostActivity.this.processPostState();	
					}
				}
			});
        }
        return null;
    }
    
    private void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
        // A cancelled login or refused permission during a post ends the flow:
        // USER_ACTIVITY_COMPLETE resets to NONE. The second processPostState call then finds no
        // change and does nothing.
        if (this.getPostState() != PostState.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
            final boolean isCanceled = exception instanceof FacebookOperationCanceledException;
            String messageStr = this.getString(isCanceled ? ResourceStrings.cancelled_details : ResourceStrings.permission_not_granted);
            messageStr = messageStr + " " + exception.getLocalizedMessage();
            Toast.makeText(this, messageStr, Toast.LENGTH_LONG).show();
            this.setPostState(PostState.USER_ACTIVITY_COMPLETE);
            this.processPostState();
            AnalyticsHelper.trackEvent("Facebook", "session_state_change_error", messageStr, -1);
            AnalyticsHelper.trackMessage("Facebook", messageStr);
            this.processPostState();
            this.updateUserViews();
            return;
        }
        if (state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED) {}
        // Resumes a step that called markStateChanged because the session was not yet open, such
        // as uploadPhotoForPost or startPublishToFriends.
        this.processPostState();
        this.updateUserViews();
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK finish login or permission flows that returned through an activity
        // result.
        this.uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Both extras may be absent. imageUri is needed for uploading, while a null imageData is
        // just left out of the share link.
        this.imageUri = i.getStringExtra("image_uri");
        this.imageData = i.getStringExtra("image_data");
        this.setContentView(ResourceLayouts.facebook_main);
        this.postPhotoButton = (Button)this.findViewById(ResourceIds.postPhotoButton);
        this.pickFriendsButton = (Button)this.findViewById(ResourceIds.pickFriendsButton);
        this.loginButton = (LoginButton)this.findViewById(ResourceIds.facebook_login_button);
        (this.uiLifecycleHelper = new UiLifecycleHelper(this, this.sessionCallback)).onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the state saved by onSaveInstanceState, so a flow in progress can be
            // resumed once a later callback calls processPostState.
            final String name = savedInstanceState.getString("com.facebook.samples.hellofacebook:SystemState");
            this.setPostState(PostState.valueOf(name));
        }
        this.loginButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AnalyticsHelper.trackButton("facebook_login_logout");
                // Returning false only records the touch and lets the login button handle it as
                // usual.
                return false;
            }
        });
        this.loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(final GraphUser user) {
                FacebookPostActivity.this.currentUser = user;
                FacebookPostActivity.this.updateUserViews();
                FacebookPostActivity.this.processPostState();
            }
        });
        this.loginButton.setSessionStatusCallback(new Session.StatusCallback() {
            public void call(final Session session, final SessionState state, final Exception exception) {
                // loggedIn makes the logout toast appear only when a session that was open closes,
                // not when it starts out closed.
                if (session != null) {
                    if (state != null) {
                        if (state.isOpened()) {
                            FacebookPostActivity.this.loggedIn = true;
                        }
                        else if (state.isClosed() && FacebookPostActivity.this.loggedIn) {
                            FacebookPostActivity.this.loggedIn = false;
                            Toast.makeText(FacebookPostActivity.this, ResourceStrings.facebook_user_logout_info, Toast.LENGTH_LONG).show();
                            AnalyticsHelper.trackButton("facebook_logout");
                        }
                    }
                }
            }
        });
        this.profilePictureView = (ProfilePictureView)this.findViewById(ResourceIds.profilePicture);
        this.greetingView = (TextView)this.findViewById(ResourceIds.greeting);
        this.postPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                FacebookPostActivity.this.startPostToWall();
                AnalyticsHelper.trackButton("facebook_post_to_wall");
            }
        });
        this.pickFriendsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                FacebookPostActivity.this.startPostToFriends();
                AnalyticsHelper.trackButton("facebook_post_to_friends");
            }
        });
        this.mainUiContainer = (ViewGroup)this.findViewById(ResourceIds.main_ui_container);
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final Fragment fragmentById = fragmentManager.findFragmentById(ResourceIds.fragment_container);
        // After recreation a picker fragment can still be in the container; its listeners were
        // lost with the old instance, so they are attached again and the main UI stays hidden.
        if (fragmentById != null) {
            this.mainUiContainer.setVisibility(View.GONE);
            if (fragmentById instanceof FriendPickerFragment) {
                this.attachFriendPickerListeners((FriendPickerFragment)fragmentById);
            }
            else if (fragmentById instanceof PlacePickerFragment) {
                this.attachPlacePickerListeners((PlacePickerFragment)fragmentById);
            }
        }
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @SuppressWarnings("synthetic-access")
			@Override
            public void onBackStackChanged() {
                // An empty back stack means the picker was closed. If the state is still
                // PUBLISH_PHOTO_POST_FRIEND, no friends were confirmed, so the flow ends.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    FacebookPostActivity.this.mainUiContainer.setVisibility(View.VISIBLE);
                    if (FacebookPostActivity.this.getPostState() == PostState.PUBLISH_PHOTO_POST_FRIEND) {
                        FacebookPostActivity.this.setPostState(PostState.USER_ACTIVITY_COMPLETE);
                        FacebookPostActivity.this.processPostState();
                    }
                }
            }
        });
    }
    
    /**
     * Done hands the picker's selection to onFriendsSelected.
     */
    private void attachFriendPickerListeners(final FriendPickerFragment friendPickerFragment) {
        friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(final PickerFragment<?> pickerFragment) {
                FacebookPostActivity.this.onFriendsSelected(friendPickerFragment);
            }
        });
    }
    
    private void showPickerFragment(final PickerFragment<?> fragment) {
        fragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
            public void onError(final PickerFragment<?> pickerFragment, final FacebookException ex) {
                FacebookPostActivity.this.showErrorDialog(FacebookPostActivity.this.getString(ResourceStrings.error), ex.getMessage());
            }
        });
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Adds the picker to the back stack so Back closes it and fires the back-stack listener
        // from onCreate.
        fragmentManager.beginTransaction().add(ResourceIds.fragment_container, fragment).addToBackStack(null).commit();
        this.mainUiContainer.setVisibility(View.GONE);
        // Runs the commit at once so the fragment is attached before loadData asks it to fetch.
        fragmentManager.executePendingTransactions();
        fragment.loadData(false);
    }
    
    private void attachPlacePickerListeners(final PlacePickerFragment placePickerFragment) {
        placePickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(final PickerFragment<?> pickerFragment) {
                FacebookPostActivity.this.onPlacePickerDone(placePickerFragment);
            }
        });
        // A non-null selection is handled the same way as pressing Done.
        placePickerFragment.setOnSelectionChangedListener(new PickerFragment.OnSelectionChangedListener() {
            public void onSelectionChanged(final PickerFragment<?> pickerFragment) {
                if (placePickerFragment.getSelection() != null) {
                    FacebookPostActivity.this.onPlacePickerDone(placePickerFragment);
                }
            }
        });
    }
    
    private void onFriendsSelected(final FriendPickerFragment friendPickerFragment) {
        final Collection selection = friendPickerFragment.getSelection();
        PostState nextState;
        // An empty or null selection ends the flow; otherwise the friends are kept for
        // publishToSelectedFriends.
        if (selection != null && selection.size() > 0) {
            this.selectedFriends = selection;
            nextState = PostState.PUBLISH_PHOTO_POST_FRIEND_SELECTED;
        }
        else {
            nextState = PostState.USER_ACTIVITY_COMPLETE;
        }
        // The state is set before popping the back stack, so the back-stack listener sees
        // PUBLISH_PHOTO_POST_FRIEND_SELECTED and does not end the flow.
        this.setPostState(nextState);
        this.getSupportFragmentManager().popBackStack();
        this.processPostState();
    }
    
    private void onPlacePickerDone(final PlacePickerFragment placePickerFragment) {
    }
    
    private void setPostState(final PostState postState) {
        synchronized (this.stateLock) {
            this.postState = postState;
        }
    }
    
    private void markStateChanged() {
        synchronized (this.stateLock) {
            this.stateChanged = true;
        }
    }
    
    private PostState getPostState() {
        synchronized (this.stateLock) {
            return this.postState;
        }
    }
    
    private void updateUserViews() {
        final Session activeSession = Session.getActiveSession();
        final boolean open = activeSession != null && activeSession.isOpened();
        // Buttons are off while a flow runs; the profile area shows only when a session is open
        // and user info has arrived.
        this.postPhotoButton.setEnabled(!this.busy && this.buttonsEnabled);
        this.pickFriendsButton.setEnabled(!this.busy && this.buttonsEnabled);
        if (open && this.currentUser != null) {
            this.profilePictureView.setProfileId(this.currentUser.getId());
            this.greetingView.setText(this.getString(ResourceStrings.hello_user, new Object[] { this.currentUser.getFirstName() }));
            this.profilePictureView.setVisibility(View.VISIBLE);
            this.greetingView.setVisibility(View.VISIBLE);
        }
        else {
            this.profilePictureView.setProfileId(null);
            this.greetingView.setText(null);
            this.profilePictureView.setVisibility(View.GONE);
            this.greetingView.setVisibility(View.INVISIBLE);
        }
    }
    
    // Runs the step for the current state, once per state change or explicit retry request.
    private void processPostState() {
        boolean runStep;
        synchronized (this.stateLock) {
            // Example: publishWallPost runs, finds no short link yet and calls markStateChanged.
            // When the shortener callback calls here, the state and lastPostState still match, but
            // stateChanged forces the step to run again.
            if (this.stateChanged || this.lastPostState != this.postState) {
                this.stateChanged = false;
                // Recording the state before running the step means a nested call from inside the
                // step, after it sets a new state, sees that change and runs it.
                this.lastPostState = this.postState;
                runStep = true;
            }
            else {
                runStep = false;
            }
        }
        if (runStep) {
            switch (this.getPostState()) {
                case NONE:
                    break;
                case UPLOAD_PHOTO_POST_ME:
                case UPLOAD_PHOTO_POST_FRIEND:
                    uploadPhotoForPost();
                    break;
                case PUBLISH_PHOTO_POST_ME:
                    publishWallPost();
                    break;
                case PUBLISH_PHOTO_POST_ME_DIALOG:
                	postToMeDialog();
                	break;
                case PUBLISH_PHOTO_POST_FRIEND:
                    startPublishToFriends();
                    break;
                case PUBLISH_PHOTO_POST_FRIEND_SELECTED:
                    publishToSelectedFriends();
                    break;
                case USER_ACTIVITY_COMPLETE:
                    resetPostState();
                    break;
            }
        }
    }
    
    /**
     * Ends any flow: clears busy and the progress dialog, returns to NONE and re-enables the
     * buttons.
     */
    private void resetPostState() {
        this.busy = false;
        this.hideProgress();
        this.setPostState(PostState.NONE);
        this.updateUserViews();
        // Running the NONE step updates lastPostState to NONE, so a later USER_ACTIVITY_COMPLETE
        // counts as a change again.
        this.processPostState();
    }
    
    /**
     * The state is set before the session check. If login is still needed, the session callback
     * later calls processPostState and picks this state up.
     */
    private void transitionTo(final PostState nextState) {
        this.setPostState(nextState);
        this.busy = true;
        this.updateUserViews();
        if (this.ensureActiveSession() != null) {
            this.processPostState();
        }
    }
    
    /**
     * Returns an open session, or null while a login started here is still pending;
     * openActiveSession may show the login UI.
     */
    private Session ensureActiveSession() {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            session = Session.openActiveSession(this, true, this.sessionCallback);
        }
        if (session != null && session.isOpened()) {
            return session;
        }
        return null;
    }
    
    private void startPostToWall() {
        this.transitionTo(PostState.UPLOAD_PHOTO_POST_ME);
    }
    
    private void startPostToFriends() {
        this.transitionTo(PostState.PUBLISH_PHOTO_POST_FRIEND);
    }
    
    private void startPublishToFriends() {
        // Selected friends already being present, for example after a friend-flow upload, skips
        // the picker and goes straight to publishing.
        if (this.selectedFriends != null) {
            this.setPostState(PostState.PUBLISH_PHOTO_POST_FRIEND_SELECTED);
            this.processPostState();
        }
        else if (this.isSessionOpen()) {
            final FriendPickerFragment friendPickerFragment = new FriendPickerFragment();
            this.attachFriendPickerListeners(friendPickerFragment);
            this.showPickerFragment(friendPickerFragment);
        }
        else {
            // No open session yet, so the state is marked for rerun when the session callback
            // arrives.
            this.markStateChanged();
        }
    }
    
    private void uploadPhotoForPost() {
        if (!this.isSessionOpen()) {
            this.markStateChanged();
        }
        else if (this.imageLink != null) {
            this.startPublishAfterUpload();
        }
        else {
            File sourceFile = null;
            try {
                // If the URI does not parse, no upload starts and nothing reschedules this step.
                sourceFile = new File(new URI(this.imageUri));
            } catch (URISyntaxException ignored) {}
            if (sourceFile != null) {
                this.showProgress();
        		this.uploadToAnonFiles(sourceFile, new ActionCallback() {
    				@Override
    				public void onActionLabel(String label) {
    					// The label may be null when the upload failed. The flow continues anyway,
    					// and the post is sent with a null picture.
    					FacebookPostActivity.this.setImageLink(label);
    					FacebookPostActivity.this.hideProgress();
                        FacebookPostActivity.this.startPublishAfterUpload();
    				}
    			});
            }
        }
    }
    /**
     * Maps each upload state to its matching publish state. Any other state is left as it is and
     * processPostState is still called.
     */
    private void startPublishAfterUpload() {
        PostState nextState = null;
        switch (this.getPostState()) {
            case UPLOAD_PHOTO_POST_ME:
                nextState = PostState.PUBLISH_PHOTO_POST_ME;
                break;
            case UPLOAD_PHOTO_POST_FRIEND:
                nextState = PostState.PUBLISH_PHOTO_POST_FRIEND;
                break;
        }
        if (nextState != null) {
            this.setPostState(nextState);
        }
        this.processPostState();
    }
    
    private void publishWallPost() {
        String fullShareLink = buildShareLink(false, true);
        // With no short link yet, this waits; buildShareLink's callback reruns this step.
        if (fullShareLink == null) {
        	markStateChanged();
        	return;
        }
        final Bundle parameters = new Bundle();
        parameters.putString("name", AppConfig.instance.getFacebookLinkTitle(this));
        parameters.putString("caption", this.getString(ResourceStrings.facebook_link_caption));
        parameters.putString("description", this.getString(ResourceStrings.facebook_link_description));
        // The short link points to the landing page, while picture shows the hosted image itself.
        parameters.putString("link", fullShareLink);
        parameters.putString("picture", this.imageLink);
        final Request.Callback callback = new Request.Callback() {
            public void onCompleted(final Response response) {
                final FacebookRequestError error = response.getError();
                String errorString = (error != null) ? error.getErrorMessage() : null;
                // An error with no message still counts as failure and is reported as "<unknown>".
                if (error != null && errorString == null) {
                	errorString = "<unknown>";
                }
                if (errorString != null) {
                	errorString = FacebookPostActivity.this.getString(ResourceStrings.error) + ": " + errorString;
                } else {
                	errorString = FacebookPostActivity.this.getString(ResourceStrings.completed_wall_upload);
                }
                AnalyticsHelper.trackEvent("Facebook", "post_to_me", errorString, -1);
				AnalyticsHelper.trackMessage("facebook_publish_wall", errorString);
				FacebookPostActivity.this.hideProgress();
                if (error == null) {
                    Toast.makeText(FacebookPostActivity.this, errorString, Toast.LENGTH_LONG).show();
                    FacebookPostActivity.this.markFacebookUsed();
                    FacebookPostActivity.this.setPostState(PostState.USER_ACTIVITY_COMPLETE);        	
                } else {
                    // A failed direct post falls back to the feed dialog, which lets the user post
                    // by hand.
                    FacebookPostActivity.this.setPostState(PostState.PUBLISH_PHOTO_POST_ME_DIALOG);
                }
                FacebookPostActivity.this.processPostState();
            }
        };
        // Posts to the signed-in user's own feed on a background task; the callback above moves
        // the state forward.
        final Request request = new Request(Session.getActiveSession(), "me/feed", parameters, HttpMethod.POST, callback);
        final RequestAsyncTask requestAsyncTask = new RequestAsyncTask(new Request[] { request });
        this.showProgress();
        requestAsyncTask.execute(new Void[0]);
    }
    
	/**
	 * Records that a post succeeded. commit writes synchronously, so the flag is stored before the
	 * method returns.
	 */
	private void markFacebookUsed() {
		SharedPreferences prefs = AppUtils.getPreferences(FacebookPostActivity.this);
		prefs.edit().putBoolean("facebook_used_post", true).commit();
	}
    
    /**
     * The callback gets the link when both values are non-null and the status string is exactly
     * "200". Otherwise a debug line is logged and it gets null, so the post goes on without a
     * picture.
     */
    private void uploadToAnonFiles(final File source, final ActionCallback callback) {
		HttpHelper.uploadFile(source, "https://anonfiles.com/api/hotlink", new ActionCallback() {
			@Override
			public void onActionData(String link, String status) {
				if (link == null || status == null || status.compareTo("200") != 0) {
					AppUtils.logDebug("AnonUpload failed: " + link + " " + status);
					callback.onActionLabel(null);
				} else {
					callback.onActionLabel(link);
				}
			}
		});
    }
    
    /**
     * Creates the dialog only if none is showing, so repeated calls leave a single dialog;
     * hideProgress is likewise a no-op when none is shown.
     */
    private void showProgress() {
        synchronized (this.progressLock) {
            if (this.progressDialog == null) {
                this.progressDialog = ProgressDialog.show(this, "", this.getString(ResourceStrings.connecting), true);
            }
        }
    }
    
    private void hideProgress() {
        synchronized (this.progressLock) {
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
                this.progressDialog = null;
            }
        }
    }
    
    /**
     * Opens the feed dialog with no recipient, so it ends the flow in every outcome: error,
     * posted, or closed without posting.
     */
    private void postToMeDialog() {
        String fullShareLink = buildShareLink(false, true);
        if (fullShareLink == null) {
        	markStateChanged();
        	return;
        }
		showFeedDialog(null, fullShareLink, new ActionCallback() {
			@Override
			public void onActionData(String postId, String error) {
				String resultString = null;
				
				if (error != null) {
					resultString= FacebookPostActivity.this.getString(ResourceStrings.error) + ": " + error;
					Toast.makeText(FacebookPostActivity.this, resultString, Toast.LENGTH_LONG).show();
					// The error text goes into the analytics label as well as the toast.
					AnalyticsHelper.trackEvent("Facebook", "post_to_me_dialog", "fail_error_" + error, -1);
				} else if (postId != null) {
					resultString= FacebookPostActivity.this.getString(ResourceStrings.completed_wall_upload);
					AnalyticsHelper.trackEvent("Facebook", "post_to_me_dialog", "success", -1);
					Toast.makeText(FacebookPostActivity.this, resultString, Toast.LENGTH_LONG).show();
					FacebookPostActivity.this.markFacebookUsed();
				} else {
					resultString= null;
					AnalyticsHelper.trackEvent("Facebook", "post_to_me_dialog", "fail_no_receivers", -1);
				}
				FacebookPostActivity.this.setPostState(PostState.USER_ACTIVITY_COMPLETE);
				FacebookPostActivity.this.processPostState();
			}
		});
    }

    private void publishToSelectedFriends() {
        // The field is cleared when dialogs open, so a repeated run after that does nothing.
        if (this.selectedFriends == null) {
            return;
        }
        PostState nextState = null;
        // Missing image link in the friend flow: this goes back to upload, at most 3 times.
        // Example: the counter goes 0→1→2→3 on three failed uploads, and on the fourth pass it
        // resets to 0 and goes on to build the share link with whatever imageLink holds.
        if (this.imageLink == null && this.uploadRetries < 3) {
            nextState = PostState.UPLOAD_PHOTO_POST_FRIEND;
            ++this.uploadRetries;
        }
        else {
            this.uploadRetries = 0;
            String fullShareLink = buildShareLink(false, true);
            if (fullShareLink == null) {
            	markStateChanged();
            	return;
            }
            if (this.selectedFriends != null) {
                final Collection<GraphUser> selectedFriends = this.selectedFriends;
                // Cleared before the dialogs open so the selection is used only once.
                this.selectedFriends = null;
                final ArrayList friendNames = new ArrayList();
                final ArrayList errors = new ArrayList();
                // One dialog is opened per friend, all at once. Example: for 3 friends the
                // callbacks count 3→2→1→0, and only the last one reports the outcome and completes
                // the flow.
                this.pendingPosts = selectedFriends.size();
                // A one-element array so the anonymous callbacks can set a shared flag.
                final boolean[] succeeded = { false };
                for (final GraphUser graphUser : selectedFriends) {
                    friendNames.add(graphUser.getName());
                    final String id = graphUser.getId();
                    showFeedDialog(id, fullShareLink, new ActionCallback() {
						@Override
						public void onActionData(String postId, String error) {
							if (error != null) {
								errors.add(error);
								AnalyticsHelper.trackEvent("Facebook", "post_to_friend", "fail_error_" + error, -1);
							} else if (postId != null) {
								succeeded[0] = true;
								AnalyticsHelper.trackEvent("Facebook", "post_to_friend", "success", -1);
								FacebookPostActivity.this.markFacebookUsed();
							} else {
								AnalyticsHelper.trackEvent("Facebook", "post_to_friend", "fail_no_receivers", -1);
							}
							
							--pendingPosts;
							
							if (pendingPosts > 0) {
								return;
							}
							
							StringBuffer errorStrings = new StringBuffer();
							for (String errorString : (ArrayList<String>) errors) {
								if (errorString != null) {
									errorStrings.append(errorString + "; ");
								}
							}
							
							// A toast appears when any post succeeded or any error occurred.
							// Errors take priority and are joined with "; ". If every dialog was
							// just closed, no toast is shown.
							if (succeeded[0] || errorStrings.length() > 0) {
								String resultString;
								if (errorStrings.length() > 0) {
									resultString = FacebookPostActivity.this.getString(ResourceStrings.error) + ": " + errorStrings.toString();
								} else {
									resultString = FacebookPostActivity.this.getString(ResourceStrings.completed_friends_wall_upload);
								}	
								Toast.makeText(FacebookPostActivity.this, resultString, Toast.LENGTH_LONG).show();
								AnalyticsHelper.trackEvent("Facebook", "post_to_friend_complete_message", resultString, -1);
							}
							FacebookPostActivity.this.setPostState(PostState.USER_ACTIVITY_COMPLETE);
							FacebookPostActivity.this.processPostState();
						}
                    });
                }
                return;
            }
            nextState = PostState.USER_ACTIVITY_COMPLETE;
        }
        this.setPostState(nextState);
        this.processPostState();
    }
    
    /**
     * A null recipient leaves out the to parameter, and a null link leaves out the link parameter.
     */
    private void showFeedDialog(final String to, final String longUrl, final ActionCallback callback) {
        final Bundle params = new Bundle();
        if (to != null) {
        	params.putString("to", to);
        }
        params.putString("description", this.getString(ResourceStrings.facebook_link_description));
        params.putString("caption", this.getString(ResourceStrings.facebook_link_caption));
        params.putString("name", AppConfig.instance.getFacebookLinkTitle(this));
        params.putString("picture", this.imageLink);
        if (longUrl != null) {
        	params.putString("link", longUrl);
        }
        new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            // The callback gets (null, message) on an exception, with "<unknown>" when the message
            // is null. Otherwise it gets the post_id value, which is null when the dialog returned
            // no values or no post id.
            public void onComplete(final Bundle values, final FacebookException ex) {
            	String errorString;
                if (ex != null) {
                    errorString = ex.getLocalizedMessage();
                    if (errorString == null) {
                    	errorString = "<unknown>";
                    }
                    callback.onActionData(null, errorString);
                	return;
                }
                String postId = null;
                if (values != null) {
                    postId = values.getString("post_id");
                } 
                callback.onActionData(postId, null);
            }
        }).build().show();
    }
    
    private void showErrorDialog(final String title, final String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(ResourceStrings.ok, null).show();
    }
    
    private boolean isSessionOpen() {
        final Session activeSession = Session.getActiveSession();
        return activeSession != null && activeSession.isOpened();
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            this.uiLifecycleHelper.onSaveInstanceState(outState);
            // Stores the state by enum name so onCreate can restore it with valueOf; any exception
            // while saving is logged and swallowed.
            outState.putString("com.facebook.samples.hellofacebook:SystemState", this.getPostState().name());
        } catch (Exception e) {
            AppUtils.logDebug("Facebook onSaveInstanceState exception.");
        }
    }
    
    public void onDestroy() {
        super.onDestroy();
        this.uiLifecycleHelper.onDestroy();
    }
    
    public void onPause() {
        super.onPause();
        this.uiLifecycleHelper.onPause();
    }
    
    protected void onStop() {
        super.onStop();
    }
    
    protected void onResume() {
        super.onResume();
        this.uiLifecycleHelper.onResume();
        // Refreshes the buttons and profile area, since the session may have changed while the
        // activity was paused.
        this.updateUserViews();
    }
    
    protected void setImageLink(final String imageLink) {
        this.imageLink = imageLink;
    }
    
    /**
     * Steps of the posting flow. The wall path runs UPLOAD_PHOTO_POST_ME, then
     * PUBLISH_PHOTO_POST_ME, falling back to PUBLISH_PHOTO_POST_ME_DIALOG. The friend path runs
     * PUBLISH_PHOTO_POST_FRIEND, then PUBLISH_PHOTO_POST_FRIEND_SELECTED, with
     * UPLOAD_PHOTO_POST_FRIEND when no image link exists yet.
     */
    private enum PostState
    {
        NONE, 
        UPLOAD_PHOTO_POST_ME, 
        UPLOAD_PHOTO_POST_FRIEND, 
        PUBLISH_PHOTO_POST_ME, 
        PUBLISH_PHOTO_POST_FRIEND, 
        PUBLISH_PHOTO_POST_FRIEND_SELECTED, 
        /**
         * Finishing state: processPostState runs resetPostState for it, which returns to NONE.
         */
        USER_ACTIVITY_COMPLETE,
    	PUBLISH_PHOTO_POST_ME_DIALOG
    }
    
    static {
        emptyList = Arrays.asList("");
        shortUrlCache = new HashMap<String, String>();
        randomGenerator = new RandomIdGenerator(8);
    }
    
    /**
     * Returns a new AppConfig on every call; buildShareLink calls it for each landing URL it
     * needs.
     */
    public AppConfig createShareHelper()
    {
        return new AppConfig();
    }
}
