/*
 * Singleton that owns the input view tree and switches the keyboard area between numbered view
 * types: main keyboard, emoji, art, convenient, mushroom menu, cursor panel and an empty mode.
 * createInputView inflates the layout and caches its child views, and restoreKeyboardRegion drops
 * them again, so the getters return null between destroy and the next creation. setViewType
 * records the current type, closes popups and the suggestion overlay, picks a candidate bar mode
 * and hands a view to showView, which swaps it into the container. Key events go to a delegate,
 * which is the keyboard controller on the main keyboard and a default delegate on the other
 * panels. attach must run before createInputView, because restoreKeyboardRegion calls into
 * keyboardController.
 */
package ralsano;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.baidu.simeji.IMEManager;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputView;
import com.baidu.simeji.inputview.KeyboardContainer;
import com.baidu.simeji.inputview.KeyboardRegion;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ScrollControlViewPager;
import com.baidu.simeji.skins.UpdateDialogKeyboard;
import com.facebook.drawee.view.SimpleDraweeView;
import com.simejikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardManager implements KeyboardDelegate {

	public static final String TAG = "ralsano.ro";
	
	/**
	 * Type 6 is in both arrays, so while it shows, isMainViewType and isConvenientViewType both
	 * return true.
	 */
	private static final int[] MAIN_VIEW_TYPES = { 0, 6 };
	private static final int[] CONVENIENT_VIEW_TYPES = { 1, 3, 6 };

	private static final KeyboardManager INSTANCE = new KeyboardManager();

	public static KeyboardManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Built by updateTheme and null again after destroy; onStartInput and showMenuDialog do
	 * nothing while it is null.
	 */
	private Context themedContext;
	private ThemeConfig themeConfig;
	private InputView inputView;
	public KeyboardRegion keyboardRegion;
	private MainKeyboardView mainKeyboardView;
	public SimpleDraweeView imageView;
	private KeyboardContainer keyboardContainer;
	private DrawingPreviewPlacerView previewPlacerView;
	private ViewGroup suggestionContainer;
	/**
	 * The view last passed to showView; showView compares against it to choose between attaching
	 * directly and animating in.
	 */
	private View currentView;
	/**
	 * Weak references let the cached panels be collected; each show method inflates a fresh view
	 * when its reference has been cleared.
	 */
	private WeakReference<ConvenientLayout> symbolLayoutRef;
	private WeakReference<View> mushroomViewRef;
	private WeakReference<View> cursorViewRef;
	private Dialog popupDialog;
	private Dialog menuDialog;
	private UpdateDialogKeyboard keyboardUpdateDialog;
	private CandidateController candidateController;
	private OverlayController suggestionOverlay;
	/**
	 * A type to open once the main keyboard has been shown; only values above 0 are acted on, and
	 * it is reset to -1 when consumed.
	 */
	public int pendingViewType = -1;
	/**
	 * Types whose next switch through onDismissViewType is forced; each entry is removed after one
	 * use.
	 */
	private Set<Integer> pendingViewTypes = new HashSet<>();
	private boolean needsReset;
	private KeyboardController keyboardController;
	private SimejiIME simejiIME;
	/**
	 * Receives forwarded key events; the show methods switch it between keyboardController and
	 * defaultDelegate.
	 */
	private KeyboardDelegate delegate;
	private KeyboardDelegate defaultDelegate = new DefaultKeyboardDelegate();
	/**
	 * -1 means no type chosen yet; setViewType turns -1 into 0.
	 */
	private int viewType = -1;

	private View.OnTouchListener dismissTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Any touch returns to the main keyboard and the event is consumed.
			onDismissViewType(0);
			return true;
		}
	};

	public Runnable restoreKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			// Both views are null-checked because restoreKeyboardRegion may already have cleared
			// them when this runs.
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
			if (keyboardRegion != null) {
				keyboardRegion.setVisibility(View.VISIBLE);
			}
		}
	};

	public SimejiIME getIme() {
		return simejiIME;
	}

	/**
	 * Each call replaces keyboardController with a new instance bound to the given IME.
	 */
	public void attach(SimejiIME ime) {
		INSTANCE.setIme(ime);
		keyboardController = new KeyboardController();
		keyboardController.attach(ime);
	}

	private void setIme(SimejiIME ime) {
		simejiIME = ime;
	}

	/**
	 * Returns true only when the themed context was rebuilt: when no context is given, none exists
	 * yet, or config differs from the stored one. Example: the first call always rebuilds; a
	 * second call with an equal config returns false. config must not be null, since equals is
	 * called on it.
	 */
	private boolean updateTheme(Context context, ThemeConfig config) {
		if (context == null || themedContext == null 
				|| !config.equals(themeConfig)) {
			themeConfig = config;
			themedContext = new ContextThemeWrapper(context, config.themeResId);
			ThemeResources.init(themedContext);
			ThemeManager.reset();
			return true;
		}
		return false;
	}

	public void onStartInput(EditorInfo editorInfo, 
			CurrentSettings currentSettings, int editorFlags, int autoCorrectIndex){
		if (themedContext != null) {
			keyboardController.onStartInput(editorInfo, currentSettings, editorFlags,
					autoCorrectIndex, themedContext);
		}
	}	
	
	public void refreshKeyboard() {
		// Acts only after an input view exists, and recreates it only when the theme really
		// changed.
		if (inputView == null) return;
        ThemeConfig config = ThemeConfig.getCurrent();
		if (updateTheme(simejiIME, config) && simejiIME != null) {
			simejiIME.recreateInputView();
		}
	}
	
	public View createInputView(boolean isHardwareAccelerated) {
		// Old views are dropped first and viewType goes back to -1, so the first setViewType(0,
		// ...) after creation differs from the stored type and runs a full switch.
		restoreKeyboardRegion();
		ImeController.getInstance().onCreateInputView();
		ThemeConfig config = ThemeConfig.getCurrent();
		updateTheme(simejiIME, config);

		// updateTheme above always leaves themedContext non-null, so the layout inflates with the
		// current theme.
		inputView = (InputView) View.inflate(themedContext,
				R.layout.input_view, null);

		keyboardRegion = (KeyboardRegion) inputView
				.findViewById(R.id.input_view_with_candidate_frame);

		candidateController = new CandidateController(simejiIME,
				keyboardRegion.findViewById(R.id.candidate_view), simejiIME);
		
		keyboardContainer = (KeyboardContainer) keyboardRegion
				.findViewById(R.id.keyboard_view_container);

		mainKeyboardView = (MainKeyboardView) keyboardContainer
				.findViewById(R.id.keyboard_view);
		mainKeyboardView.setHardwareAcceleratedDrawingEnabled(
				isHardwareAccelerated);
		// The main view sends its actions to the IME's listener, and the controller is given the
		// new view.
		mainKeyboardView.setKeyboardActionListener(simejiIME.getInputEventListener());
		keyboardController.setMainKeyboardView(mainKeyboardView);

		previewPlacerView = inputView.getPreviewPlacerView();
		suggestionContainer = (ViewGroup) inputView.findViewById(R.id.sug_view_container);

		// A new overlay is created and attached for every input view.
		suggestionOverlay = new SuggestionOverlay(simejiIME, keyboardRegion);
		suggestionOverlay.attach();
		return inputView;
	}

	private void restoreKeyboardRegion() {
		viewType = -1;

		if (mainKeyboardView != null) {
			mainKeyboardView.clearAll();
			// The listener is swapped for InputEventListener.EMPTY before the view is dropped, so
			// late touches on the old view go nowhere.
			mainKeyboardView.setKeyboardActionListener(InputEventListener.EMPTY);
			mainKeyboardView = null;
		}
		if (candidateController != null) {
			candidateController.switchCandidate(-1);
		}

		currentView=null;
		keyboardController.setMainKeyboardView(null);
		symbolLayoutRef=null;
		candidateController = null;
		previewPlacerView = null;
		inputView = null;
		keyboardRegion = null;
		suggestionContainer=null;
		imageView = null;
		keyboardContainer = null;
		cursorViewRef=null;
		mushroomViewRef=null;
		// Resetting the height forces showMushroomMenu to inflate a fresh menu.
		mushroomMenuHeight=0;
		if(suggestionOverlay != null){
			suggestionOverlay.dismiss();
		}
	}

	public void clearCaches() {
		EmojiSource.getInstance().clear();
		EmoticonSource.getInstance().clear();
	}

	public InputView getInputView() {
		return inputView;
	}

	/**
	 * @return the keyboard region of the input view
	 */
	public KeyboardRegion getKeyboardRegion() {
		return keyboardRegion;
	}

	public MainKeyboardView getMainKeyboardView() {
		return mainKeyboardView;
	}

	public SimpleDraweeView getImageView() {
		return imageView;
	}

	public KeyboardLayout getKeyboard() {
		return mainKeyboardView != null ? mainKeyboardView.getKeyboard()
				: null;
	}

	public KeyboardController getKeyboardController() {
		return keyboardController;
	}

	public void applyEditorInfo(EditorInfo attribute) {
		if (attribute == null) {
			return;
		}
		String privateImeOpts = attribute.privateImeOptions;
		if (privateImeOpts == null) {
			return;
		}
		
		// When the marker is present, the emoji position preference is set to 1 and type 1 is
		// queued to open after the main keyboard shows.
		if (privateImeOpts.toString().contains("simejiglobal_extapk_emoji")) {
			PreferenceStore.putInt(IMEManager.app, "key_keyboard_emoji_last_position",
					1);
			pendingViewType = 1;
		}
	}

	/**
	 * The switch is forced only if previousType was queued in pendingViewTypes. Example: key -35
	 * adds 13 and then calls this, giving setViewType(13, true, false) and clearing 13 from the
	 * set.
	 */
	public void onDismissViewType(int previousType) {
		boolean pending = pendingViewTypes.contains(previousType);
		setViewType(previousType, pending, false);
		if (pending) {
			pendingViewTypes.remove(previousType);
		}
	}

	public void setViewType(int newViewType, boolean force, boolean resetSymbolIndex) {
		// Trace begin and end events are recorded only when UrlConfig.testEnv is set.
		if(UrlConfig.testEnv)
		{
			switch (newViewType){
				case 1:
					TraceClient.beginEvent("event_change_emoji", null);
					break;
				case 0:
					TraceClient.beginEvent("event_change_main",null);
					break;
				case 3:
					TraceClient.beginEvent("emoji_change_art",null);
					break;
				case 6:
					TraceClient.beginEvent("emoji_change_kaomoji", null);
					break;
				case 12:
					TraceClient.beginEvent("event_change_cursor", null);
					break;
				default:;
			}
		}
		if(keyboardContainer!=null)
		{
			// The main-view flags are updated before the early return below, so they change even
			// when the type does not; types 0 and 13 count as main.
			keyboardContainer.setMainViewShowing(((newViewType == 0)
					|| (13 == newViewType)));
		}
		if (candidateController != null && candidateController.getCandidateBar() != null) {
			candidateController.getCandidateBar().setMainViewShowing((newViewType == 0)
					|| (13 == newViewType));
		}

		// Unchanged types are ignored unless forced.
		if (newViewType == viewType && !force) {
			return;
		}
		if(mainKeyboardView != null){
			mainKeyboardView.dismissPanel();
		}
		int previousType = viewType;
		// viewType is assigned before the switch, so an unknown type has already replaced the
		// stored type when the exception is thrown.
		viewType = newViewType;
		dismissPopups();
		dismissMenuDialog();
		if(suggestionOverlay != null){
			suggestionOverlay.dismiss();
		}

		switch (viewType) {
			// -1 resets the candidate bar, becomes 0 and falls into case 0.
			case -1:
				viewType = 0;
				currentView=null;
				candidateController.switchCandidate(-1,resetSymbolIndex);
				// falls through to show the main keyboard
			case 0:
				showMainKeyboard(resetSymbolIndex);
				// pendingViewType is cleared before onDismissViewType so the nested setViewType
				// does not pick it up again. Example: applyEditorInfo queued 1, so after the main
				// keyboard shows, the emoji view opens and newViewType becomes 1 for the end
				// event.
				if (pendingViewType > 0) {
					newViewType = pendingViewType;
					pendingViewType = -1;
					onDismissViewType(newViewType);
				}
				break;
			case 1:
				showEmojiView(force);
				break;
			case 3:
				showArtView(force) ;
				break;
			case 12:
				showCursorView();
				break;
			case 5:
				showMushroomMenu();
				break;
			case 6:
				showConvenientView();
				break;
			case 13:
				showEmptyView();
				break;
			default:
				throw new IllegalArgumentException("Unknown view type: "
						+ viewType);
		}
		if(UrlConfig.testEnv)
		{
			switch (newViewType){
				case 1:
					TraceClient.endEvent("event_change_emoji", null);
					break;
				case 0:
					TraceClient.endEvent("event_change_main",null);
					break;
				case 3:
					TraceClient.endEvent("emoji_change_art",null);
					break;
				case 6:
					TraceClient.endEvent("emoji_change_kaomoji", null);
					break;
				default:;
			}
		}
	}

	/**
	 * Keyboard height when the cached menu was inflated; 0 means no cached menu.
	 */
	private int mushroomMenuHeight;
	private void showMushroomMenu()
	{
		View v=null;
		if(mushroomViewRef!=null)
		{
			v=mushroomViewRef.get();
			// A changed keyboard height, for example after rotation, discards the cached menu so
			// it is inflated at the new size.
			if(KeyboardHeightUtils.getKeyboardHeight(themedContext) != mushroomMenuHeight)
			{
				v=null;
				mushroomViewRef=null;
				mushroomMenuHeight = 0;
			}
		}
		if(v==null)
		{
			// The container is passed only to supply layout params; the view is not attached here,
			// since showView does that.
			v=LayoutInflater.from(themedContext)
					.inflate(R.layout.layout_candidate_mushroom_menu, keyboardContainer,false);
			mushroomViewRef=new WeakReference<>(v);
			mushroomMenuHeight = KeyboardHeightUtils.getKeyboardHeight(themedContext);
		}
		if(candidateController!=null)
		{
			candidateController.switchCandidate(14);
		}

		showView(v);
	}

	/**
	 * Unlike the mushroom menu, the cached cursor view is reused whatever the keyboard height.
	 */
	private void showCursorView()
	{
		View v=null;
		if(cursorViewRef!=null)
		{
			v=cursorViewRef.get();
		}
		if(v==null)
		{
			v=LayoutInflater.from(themedContext)
					.inflate(R.layout.layout_candidate_cursor, keyboardContainer,false);
			cursorViewRef=new WeakReference<>(v);
		}
		if(candidateController!=null)
		{
			candidateController.switchCandidate(16);
		}
		showView(v);
	}

	private void showConvenientView() {
		delegate = defaultDelegate;
		if (candidateController != null) {
			candidateController
					.switchCandidate(8);
		}
		ConvenientSource source = ConvenientSources.getInstance();
		ConvenientLayout convenientLayout = createLayout(source);
		convenientLayout.setCategoryView(candidateController.getCategoryView());
		showView(convenientLayout);
	}

	/**
	 * Order matters: the input handler is reset, the controller prepared and updated and given the
	 * selection state before the view is shown. The candidate bar is switched only if mode 1 is
	 * not already showing: 15 when the feature flag is on, else 1 for an active editor with
	 * enabled settings, else 0.
	 */
	private void showMainKeyboard(boolean resetSymbolIndex) {
		if(keyboardController==null)
			return;

		simejiIME.inputHandler.reset();

		keyboardController.prepare();
		keyboardController.updateKeyboard();
		keyboardController.onSelectionUpdate(simejiIME.getEditorFlags(),simejiIME.getAutoCorrectIndex());
		showView(mainKeyboardView);

		if (candidateController != null) {
			if (!candidateController.isCandidateShowing(1)) {
				if(FeatureFlags.isEnabled(SimejiIME.currentState)){
					candidateController.switchCandidate(15);
				}else{
					if(simejiIME.getEditorState().isActive()
							&& simejiIME.getSettings().getCurrent().isEnabled(simejiIME)) {
						candidateController.switchCandidate(1, resetSymbolIndex);
					}else{
						candidateController.switchCandidate(0, resetSymbolIndex);
					}
				}
			}
		}

		delegate = keyboardController;

		EmojiSource.getInstance().onMainKeyboardShown();
		EmoticonSource.getInstance().onMainKeyboardShown();

		// The language-switch guide moves from prepared to shown only in portrait; in landscape it
		// stays prepared for a later portrait show.
		if(!PrefsHelper.getBoolean(simejiIME, "key_guide_keyboard_language_switch",false)
				&& PrefsHelper.getBoolean(simejiIME, "key_guide_keyboard_language_switch_prepare",false))
		{
			if (simejiIME.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				PrefsHelper.putBoolean(simejiIME, "key_guide_keyboard_language_switch", true);
				PrefsHelper.putBoolean(simejiIME, "key_guide_keyboard_language_switch_prepare",false);
			}
		}
	}

	/**
	 * setViewType passes its force flag as resetSymbolIndex; when true, the layout is rebuilt and
	 * uses button style 1048576.
	 */
	private void showEmojiView(boolean resetSymbolIndex) {
		delegate = defaultDelegate;
		if (candidateController != null) {
			candidateController.switchCandidate(7);
		}

		ConvenientSource source = EmojiSource.getInstance();
		ConvenientLayout convenientLayout = createLayout(source, false, resetSymbolIndex?1048576:1, resetSymbolIndex);
		convenientLayout.setCategoryView(candidateController.getCategoryView());
		showView(convenientLayout);

		// The preference defaults to true, so the first portrait emoji showing turns it off and
		// sends one settings update. If building the JSON fails, the trace is printed and the
		// update is still sent with the array as it stands.
		if (PrefsHelper.getBoolean(simejiIME, "key_guide_keyboard_ranking_emoji",true)
				&& simejiIME.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			PrefsHelper.putBoolean(simejiIME, "key_guide_keyboard_ranking_emoji", false);
			JSONArray array = new JSONArray();
			try {
				JSONObject object = new JSONObject();
				object.put("key","subcandidate_emoji_ranking");
				object.put("value","1");
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SettingsUpdater.getInstance().update(IMEManager.app, array);
		}
	}

	private void showArtView(boolean resetSymbolIndex) {
		delegate = defaultDelegate;
		if (candidateController != null) {
			candidateController.switchCandidate(9);
		}

		ConvenientSource source = EmoticonSource.getInstance();
		ConvenientLayout convenientLayout = createLayout(source, false, resetSymbolIndex?1048576:1, resetSymbolIndex);
		convenientLayout.setCategoryView(candidateController.getCategoryView());
		showView(convenientLayout);
	}

	private ConvenientLayout createLayout(ConvenientSource source) {
		return createLayout(source, false);
	}

	private ConvenientLayout createLayout(ConvenientSource source, boolean forcePosition) {
		return createLayout(source, forcePosition, 1, false);
	}

	/**
	 * One layout instance is shared by the emoji, art and convenient sources; each call re-binds
	 * its category listener and data. The cached layout is reused unless forceResetPosition, and
	 * its position is recorded first. Start position: style 1048576 takes the source default;
	 * otherwise a reset with a recorded position restores it; otherwise forcePosition keeps the
	 * layout's current position, else the default.
	 */
	private ConvenientLayout createLayout(ConvenientSource source, boolean forcePosition, int btnsStyle, boolean forceResetPosition) {
		ConvenientLayout symbolLayout = null;
		int recordPosition=-1;
		if (symbolLayoutRef != null) {
			symbolLayout = symbolLayoutRef.get();
			if(symbolLayout!=null)
			{
				recordPosition=symbolLayout.getPosition();
			}
			if(forceResetPosition)
			{
				symbolLayout=null;
			}
		}

		if (symbolLayout == null) {
			symbolLayout = (ConvenientLayout) View.inflate(themedContext,
					R.layout.layout_symbol_view, null);
			symbolLayout.setKeyboardActionListener(simejiIME.getInputEventListener());
			symbolLayoutRef = new WeakReference<>(symbolLayout);
		}
		symbolLayout.setCategoryClickListener(source.getCategoryClickListener());

		// With a fixed bottom bar, the bottom strip is sized to the bar height.
		if(ScreenDimens.hasFixedBottomBar()){
			LinearLayout layout_bottom=(LinearLayout)symbolLayout.findViewById(R.id.convenient_bottom);
			ViewGroup.LayoutParams layoutParams=layout_bottom.getLayoutParams();
			layoutParams.height=KeyboardHeightUtils.getBottomBarHeight(themedContext);
			layout_bottom.setLayoutParams(layoutParams);
		}

		ScrollControlViewPager pager=(ScrollControlViewPager)symbolLayout.findViewById(R.id.symbol_view_pager);
		pager.setScrollEnabled(true);

		if(btnsStyle== 1048576)
		{
			symbolLayout.setData(source.getPageData(themedContext,simejiIME.getInputEventListener()),source.getCategoryData(simejiIME),
					source.getDefaultPosition(), btnsStyle);
		}
		else
		{
			if(forceResetPosition&&recordPosition!=-1)
			{
				symbolLayout.setData(source.getPageData(themedContext,simejiIME.getInputEventListener()),source.getCategoryData(simejiIME),
						recordPosition, btnsStyle);
			}
			else
			{
				symbolLayout.setData(source.getPageData(themedContext,simejiIME.getInputEventListener()),source.getCategoryData(simejiIME),
						forcePosition?symbolLayout.getPosition():source.getDefaultPosition(), btnsStyle);
			}
		}

		return symbolLayout;
	}

	public ConvenientLayout getSymbolLayout() {
		return symbolLayoutRef != null ? symbolLayoutRef
				.get() : null;
	}

	/**
	 * Closes the update dialog and removes any view tagged with UpdateDialogKeyboard.TAG from the
	 * region.
	 */
	public void removeUpdateView() {
		if (keyboardUpdateDialog != null) {
			keyboardUpdateDialog.dismiss();
			keyboardUpdateDialog = null;
		}
		if (keyboardRegion != null) {
			View updateView = keyboardRegion.findViewWithTag(UpdateDialogKeyboard.TAG);
			if (updateView != null) {
				keyboardRegion.removeView(updateView);
			}
		}
	}

	private void dismissDialog() {
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
	}

	public void dismissPopups() {
		removeUpdateView();
		dismissDialog();
	}

	private void dismissMenuDialog(){
		if (menuDialog != null) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	/**
	 * Returns to the main keyboard before creating the menu; create may return null, in which case
	 * nothing is shown.
	 */
	public void showMenuDialog() {
		if(themedContext != null) {
			dismissMenuDialog();
			onDismissViewType(0);
			menuDialog = new MenuDialogFactory(themedContext).create();
			if(menuDialog != null) {
				menuDialog.show();
			}
		}
	}

	@Override
	public void onKeyPress(int code, boolean repeat, int editorFlags, int autoCorrectIndex) {

		// Every key press closes the suggestion overlay before it is forwarded.
		if(suggestionOverlay != null){
			suggestionOverlay.dismiss();
		}
		if (delegate != null) {
			delegate.onKeyPress(code,repeat,editorFlags,autoCorrectIndex);
		}
	}

	@Override
	public void onKeyRelease(int code, boolean withSliding, int editorFlags, int autoCorrectIndex) {

		if (delegate != null) {
			delegate.onKeyRelease(code,withSliding,editorFlags,autoCorrectIndex);
		}
	}

	@Override
	public void onSelectionUpdate(int editorFlags, int autoCorrectIndex) {
		if (delegate != null) {
			delegate.onSelectionUpdate(editorFlags,autoCorrectIndex);
		}
	}

	@Override
	public void onCursorMove(int editorFlags, int autoCorrectIndex) {
		if (delegate != null) {
			delegate.onCursorMove(editorFlags,autoCorrectIndex);
		}
	}

	/**
	 * View-switching codes are not forwarded to the delegate, but ImeController receives every
	 * code, including those.
	 */
	@Override
	public void onCodeInput(int primaryCode, int editorFlags, int autoCorrectIndex) {
		if (!routeSpecialKey(primaryCode) && delegate != null) {
			delegate.onCodeInput(primaryCode, editorFlags, autoCorrectIndex);
		}
		ImeController.getInstance().onCodeInput(primaryCode, editorFlags, autoCorrectIndex);
	}

	/**
	 * Returns true when the code was consumed by a view switch. -21 opens type 6 but returns
	 * false, so the delegate still gets the code; 32 calls onSpecialKey and also returns false.
	 */
	private boolean routeSpecialKey(int primaryCode) {
		switch (primaryCode) {
			case -28:
			case -33: {
				AppStats.logEvent("ir_click", "emoji_tab1");
				onDismissViewType(1);
				return true;
			}
			case -18: {
				AppStats.logEvent("ir_click", "emoji_tab2");
				onDismissViewType(3);
				return true;
			}
			case -20:
				onDismissViewType(5);
				return true;
			case -34: {
				onDismissViewType(12);
				return true;
			}
			case -35: {
				pendingViewTypes.add(13);
				onDismissViewType(13);
				return true;
			}
			case -16: {
				onDismissViewType(0);
				return true;
			}
			case -11: {
				AppStats.logEvent("ir_click", "emoji");
				onDismissViewType(1);
				return true;
			}
			case -21: {
				AppStats.logEvent("ir_click", "emoji_tab3");
				onDismissViewType(6);
				break;
			}
			case 32:
				onSpecialKey(primaryCode);
			default:
				break;
		}

		return false;
	}

	/**
	 * Acts only while candidate mode 17, set by showEmptyView, is showing and the code is not
	 * special to AdPlacement. viewType is set to 0 directly, so showView is not called and the
	 * container keeps its current view.
	 */
	public void onSpecialKey(int primaryCode) {
		if(candidateController.isCandidateShowing(17)
				&& !AdPlacement.isSpecialCode(primaryCode)) {
			if(simejiIME!=null) {
				if (FeatureFlags.isEnabled(SimejiIME.currentState)) {
					candidateController.switchCandidate(15);
				} else {
					candidateController.switchCandidate(0);
				}
			}
			else
			{
				 candidateController.switchCandidate(0);
			}
			viewType = 0;
		}
	}

	public void refreshMainKeyboard() {
		if (keyboardController != null) {
			keyboardController.reset();
		}
		MainKeyboardView mainView = getMainKeyboardView();
		if (mainView != null){
			mainView.clearAll();
		}

		if(suggestionOverlay != null){
			suggestionOverlay.dismiss();
		}
	}

	public void hideIme() {
		if (simejiIME != null) {
			simejiIME.hideWindow();
		}
	}

	public void onKeyboardDismiss() {
		if (mainKeyboardView != null) {
			mainKeyboardView.dismissPanel();
		}
	}

	@Override
	public void onCursorMoveStart(int editorFlags, int autoCorrectIndex) {
		if (delegate != null) {
			delegate.onCursorMoveStart(editorFlags, autoCorrectIndex);
		}
	}

	public void onCursorChanged() {
		// Only the main keyboard type 0 passes cursor changes on.
		if(viewType == 0){
			keyboardController.onCursorChanged();
		}
	}

	/**
	 * Example: type 6 returns true, type 13 returns false.
	 */
	public boolean isMainViewType() {
		for (int type : MAIN_VIEW_TYPES){
			if (type == viewType){
				return true;
			}
		}
		return false;
	}

	public boolean isConvenientLayoutShowing(){
		ConvenientLayout layout = (symbolLayoutRef != null ? symbolLayoutRef.get() : null);
		// True only for types 1, 3 or 6 while the shared layout is still alive and reports itself
		// showing.
		return isConvenientViewType() && layout != null && layout.isShowing();
	}

	private boolean isConvenientViewType() {
		for (int type : CONVENIENT_VIEW_TYPES){
			if (type == viewType){
				return true;
			}
		}
		return false;
	}

	/**
	 * Suggestions are always stored, but the bar and overlay change only on types 0 and 13. A
	 * non-empty list selects mode 1 and sets viewType to 0 without swapping views. An empty list
	 * selects 15 with the flag, else 0, except on type 13, which keeps its mode.
	 */
	public void updateCandidate(SuggestionList suggestions, boolean isGlobalSearchCand, boolean showCandidates) {
		if (candidateController == null) return;

		candidateController.setSuggestions(suggestions);

		if (viewType != 0 && viewType != 13) return;

		if(showCandidates){
			if(suggestions != null && !suggestions.isEmpty()) {
				candidateController.switchCandidate(1, false);
				viewType = 0;
			}else {
				if(needsReset){
					needsReset = false;
				}
				if (FeatureFlags.isEnabled(SimejiIME.currentState)) {
					candidateController.switchCandidate(15, false);
				} else if (viewType != 13) {
					candidateController.switchCandidate(0, false);
				}

				if (viewType == 0) {
					// With viewType already 0, this only refreshes the main-view flags unless 0
					// was queued as pending.
					onDismissViewType(0);
				}
			}
		}

		if(suggestionOverlay != null){
			suggestionOverlay.update(suggestions);
		}


	}

	public void clearCandidateViews() {
		if (candidateController != null) {
			candidateController.setSuggestions(SuggestionList.DEFAULT);
		}
	}

	public void onCursorMoveCheck() {
		if (ImeController.getInstance().isActive()){
			return;
		}
		CandidateState state = keyboardController.getKeyboardState().candidateState;
		// Returns to the main keyboard, forcing the switch when a candidate state exists and is
		// not valid; nothing happens while ImeController is active.
		setViewType(0, state != null ? !state.isValid() : false, false);
	}

	public void onKeyboardDestroy() {
		ImeController.getInstance().onKeyboardDestroy();
	}

	public void refreshLayout() {
		if (previewPlacerView != null) {
			previewPlacerView.removeAllViews();
		}
		if (suggestionOverlay != null) {
			suggestionOverlay.reset();
		}
		// Clearing currentView makes showView attach the main keyboard directly instead of
		// animating it, and the switch is forced.
		currentView = null;
		setViewType(0, true, false);
	}

	/**
	 * restore state of views like convenient
	 */
	public void resetLayout() {
		removeGuideViews();
		if (suggestionOverlay != null) {
			suggestionOverlay.restore();
		}
	}

	public boolean isViewType(int viewType) {
		return this.viewType == viewType;
	}

	public void setCandidateText(String candidateText){
		// Candidate text is passed on only while the mushroom menu type 5 is showing.
		if(candidateController != null && viewType == 5) {
			candidateController.setCandidateText(viewType, candidateText);
		}
	}

	/**
	 * No view is swapped here, so the previous panel stays in the container; the delegate set
	 * earlier gets the cursor-move start and the bar switches to mode 17.
	 */
	public void showEmptyView(){
		onCursorMoveStart(simejiIME.getEditorFlags(),simejiIME.getAutoCorrectIndex());
		candidateController.switchCandidate(17);
	}

	public void destroy(){
		// restoreKeyboardRegion runs while keyboardController still exists, since it calls into
		// it; after the controller is nulled, attach must run again before createInputView.
		restoreKeyboardRegion();
		clearCaches();
		delegate = defaultDelegate;
		if (suggestionOverlay != null){
			suggestionOverlay.destroy();
			suggestionOverlay = null;
		}

		simejiIME = null;
		if (keyboardController != null){
			keyboardController.reset();
			keyboardController = null;
		}
		themedContext = null;
		ImeController.getInstance().release();
	}

	/**
	 * Translation and alpha are reset on both views so an interrupted animation does not leave
	 * either one offset or faded. Other panels animate in when they differ from the current view;
	 * the main keyboard is attached directly on first show or reshow, and animated when it
	 * replaces another panel. Size is keyboard width by keyboard height minus bottom bar height,
	 * for example 800 minus 100 gives 700.
	 */
	private void showView(View v){
		if (currentView != null){
			currentView.setTranslationY(0);
			currentView.setAlpha(1.0f);
		}
		if (v != null){
			v.setTranslationY(0);
			v.setAlpha(1.0f);
		}
		if (v != mainKeyboardView) {
			if(v != currentView) {
				ViewSwapper.animateIn(keyboardContainer, v,
						new ViewGroup.LayoutParams(KeyboardHeightUtils.getKeyboardWidth(simejiIME),
								KeyboardHeightUtils.getKeyboardHeight(simejiIME)
										- KeyboardHeightUtils.getBottomBarHeight(simejiIME)));
				if (currentView != null){
					ViewSwapper.animateOut(currentView);
				}
			}
		} else { //v == mainKeyboardView
			if (currentView == null || v == currentView) {
				ViewSwapper.attachView(keyboardContainer, v,
						new ViewGroup.LayoutParams(KeyboardHeightUtils.getKeyboardWidth(simejiIME),
								KeyboardHeightUtils.getKeyboardHeight(simejiIME)
										- KeyboardHeightUtils.getBottomBarHeight(simejiIME)));
			} else {
				ViewSwapper.animateIn(keyboardContainer, v,
						new ViewGroup.LayoutParams(KeyboardHeightUtils.getKeyboardWidth(simejiIME),
								KeyboardHeightUtils.getKeyboardHeight(simejiIME)
										- KeyboardHeightUtils.getBottomBarHeight(simejiIME)));
				ViewSwapper.animateOut(currentView);
			}
		}

		currentView = v;
	}

	public CandidateController getCandidateView(){
		return candidateController;
	}

	/**
	 * Hides the image view and shows the keyboard region, the same steps as
	 * restoreKeyboardRunnable.
	 */
	public void showImageView() {
		if (imageView != null){
			imageView.setVisibility(View.GONE);
		}
		if (keyboardRegion != null){
			keyboardRegion.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes both tagged guide views, closes popups and the menu, and unfreezes the shared
	 * layout's category view.
	 */
	public void removeGuideViews(){
		if (keyboardRegion == null) return;
		View languageGuideView = keyboardRegion.findViewWithTag("key_guide_keyboard_language_switch");
		if (languageGuideView != null) {
			keyboardRegion.removeView(languageGuideView);
		}

		View rankingGuideView = keyboardRegion.findViewWithTag("key_guide_keyboard_ranking_emoji");
		if (rankingGuideView != null) {
			keyboardRegion.removeView(rankingGuideView);
		}

		dismissPopups();

		dismissMenuDialog();

		ConvenientLayout symbolLayout = getSymbolLayout();
		if(symbolLayout != null) {
			symbolLayout.setCategoryViewFrozen(false);
		}
	}

	public void onShowInput() {
		if (inputView != null){
			inputView.onShowInput();
		}
	}

	public void onHideInput() {
		if (inputView != null){
			inputView.onHideInput();
		}
	}

	public void onInputFinished() {
		ImeController.getInstance().onInputFinished();
	}

	public void refreshCandidates(){
		if (mainKeyboardView != null) {
			mainKeyboardView.requestLayout();
			mainKeyboardView.invalidate();
		}
		if (keyboardRegion != null){
			keyboardRegion.refresh();
		}
	}

	public String getPackageName(){
		EditorInfo editorInfo = simejiIME != null ?
				simejiIME.getCurrentInputEditorInfo() : null;
		// Empty string when there is no IME or no editor info.
		return editorInfo != null ? editorInfo.packageName : "";
	}

	public OverlayController getSuggestionOverlay(){
		return suggestionOverlay;
	}
}
