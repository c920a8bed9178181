/*
 * Unity activity that lays ad icon cells and matching tap buttons over the game view, feeds the
 * cells to one shared IconLoader, and moves them when the screen rotates. initAdIcon must run
 * first, after onCreate has set m_instance. It builds the view tree once, reads 22 strings per
 * icon, computes margins for portrait and landscape, and keeps per-icon state in parallel static
 * arrays indexed by icon number. The other static entry points drive that loader, and
 * onConfigurationChanged swaps or recomputes each slot's layout. Each IconCellPro reacts to a load
 * result by starting short threads whose tasks change its background and button on the UI thread.
 */
package jp.maru.mrd.pluginandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;

/**
 * AstaMediationプラグインを使った広告アイコンを配信
 */
@SuppressWarnings({ "unused" })
public class PluginActivity extends UnityPlayerActivity 
{
	// Set in onCreate; the static methods and the delayed tasks use it for views, resources and
	// runOnUiThread.
	static PluginActivity m_instance;
	// One loader serves all cells; each initAdIcon call stops the old loader and replaces it, and
	// the static wrappers below need it to exist.
	private static IconLoader<Integer> _iconLoader;
	// Every slot array has 20 entries indexed by icon number (i/22), so one initAdIcon call can
	// place at most 20 icons.
	private static IconCellPro[] _iconCell = new IconCellPro[20];
	private static Button[] _button = new Button[20];
	// initAdIcon marks a configured slot with "OK", and onConfigurationChanged lays out only the
	// slots that carry it.
	private static String[] _setOri = new String[20];
	// View tree: _rootFrame (full screen) holds _reLa, and _reLa holds _vGrp plus the buttons;
	// _vGrp holds only icon cells, and a null _vGrp means the tree is not built yet.
	private static RelativeLayout _reLa;
	private static FrameLayout _rootFrame;
	private static ViewGroup _vGrp;
	// Per-slot layout params computed once by initAdIcon for each orientation and reused on
	// rotation when nothing is recomputed.
	private static RelativeLayout.LayoutParams[] _vparamLan = new RelativeLayout.LayoutParams[20];	
	private static RelativeLayout.LayoutParams[] _vparamPor = new RelativeLayout.LayoutParams[20];
	// Shown as a cell's background before loading when error1 is "DisplayAnAlternativeImage"; the
	// failed-load image is package-visible so FailedImageTask can read it.
	private static BitmapDrawable _adUnloadImage;
	static BitmapDrawable _adLoadFailedImage;
	// Origin keywords and pixel offsets per slot, kept so onConfigurationChanged can recompute
	// positions.
	private static String[] _originX = new String[20];
	private static String[] _originY = new String[20];	
	private static int[] _distanceX = new int[20];
	private static int[] _distanceY = new int[20];
	// Per-slot failure policies that iconLoaderDidFailToLoad reads: error2 picks the background,
	// error3 picks the button behaviour.
	private static String[] _error2 = new String[20];
	private static String[] _error3 = new String[20];
	// Number of children in _vGrp after the last initAdIcon.
	private static int _id = 0;
	// WallMediationLoader instance created by reflection in initAstaWallMediation and used again
	// by showMediationWall.
	private static Object _mediationLoader;	
	// Kept per slot so a later initAdIcon can detach the old listener from a reused cell before it
	// adds a new one.
	private static OnGlobalLayoutListener[] _glListeners = new OnGlobalLayoutListener[20];
	
	// Tells cellFramePointWithOrientation which of its two computed points to return.
	public static enum MrdDeviceOrientation {
	    PORTRAIT,
	    LANDSCAPE,
	}	
	
	// Returns the activity set by onCreate, and constructs one with new only when none has been
	// set yet.
	public static PluginActivity instance()
	{
		if ( m_instance == null )
		{
			m_instance = new PluginActivity();
		}
		return m_instance;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );
	    // Set after super.onCreate so that every static entry point and task works on the live
	    // activity.
	    m_instance = this;
	}
	
	/**
	 * Asta Wall ライブラリロード処理<br />
	 * 這个方法用于加载Asta Wall库。
	 * @param mediacode		媒体文字列
	 */
	public static void initAstaWallMediation(String mediacode)
			throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		// The class is resolved by name at run time, so this file holds no compile-time reference
		// to it; any lookup or invocation failure goes to the caller.
		Class<?> c = Class.forName("jp.maru.mrd.wall.mediation.WallMediationLoader");
		
        Constructor<?> cons = c.getConstructor(String.class);
        _mediationLoader = cons.newInstance(mediacode);
        
        // startLoading receives the current activity, so m_instance must already be set.
        Method method = c.getMethod("startLoading", Activity.class);
        method.invoke(_mediationLoader, m_instance);
	}
	
	/**
	 * Asta Wall 表示処理<br />
	 * 这个方法用于显示Asta Wall显示。
	 */
	public static void showMediationWall() throws ClassNotFoundException, NoSuchMethodException,
		IllegalAccessException, IllegalArgumentException, InvocationTargetException 
	{
		// Needs initAstaWallMediation to have stored _mediationLoader; with a null target,
		// invoking this instance method throws.
		Class<?> c = Class.forName("jp.maru.mrd.wall.mediation.WallMediationLoader");	
        Method method = c.getMethod("showWall", Activity.class);
        method.invoke(_mediationLoader, m_instance);		
	}
	
	/**
	 * Asta Wall アクティビティ 表示処理<br />
	 * 这个方法用于显示Asta Wall Activity。
	 * @param mediacode	媒体文字列
	 */
	public static void AstaWall(String mediacode)
	{
		Class<?> cls;
		try 
		{
			// Starts the wall activity found by name and passes the media code as the extra "id";
			// if the class is missing, the exception is only printed.
			cls = Class.forName( "jp.maru.mrd.astawall.MrdAstaWallActivity" );
			Intent intent = new Intent( m_instance, cls );
			intent.putExtra( "id", mediacode );
			m_instance.startActivity( intent );
		} 
		catch ( ClassNotFoundException e ) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 広告アイコンの初期化処理<br />
	 * 广告图标的初始化处理。
	 * @param	setting	媒体コード, リフレッシュインターバル<br />
	 * 					Media code, refresh interval<br />
	 * @param	locationArray	アイコン位置、背景、タイトルの情報<br />
	 * 							Location information of icon and background and title.
	 */
	public static void initAdIcon(String[] setting, String[] locationArray)
	{
		// setting[0] is the media code and setting[1] the refresh interval in seconds or other
		// units the loader defines; setting needs at least two entries.
		// A loader from an earlier call stops before it is replaced.
		if ( _iconLoader != null ) {
			_iconLoader.stopLoading();
		}
		_iconLoader = new IconLoader<Integer>( setting[0], m_instance );
		// The first call builds the view tree and decodes the two images. Later calls only empty
		// _vGrp, and the old buttons stay in _reLa until they are reused below.
		if (_vGrp == null) {
			FrameLayout root = new FrameLayout( m_instance );
			ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
			m_instance.addContentView( root, rootParams );
			RelativeLayout reLa = new RelativeLayout( m_instance );
			RelativeLayout.LayoutParams reLaParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			reLa.setLayoutParams( reLaParam );
			ViewGroup vGrp = new RelativeLayout(m_instance);				
			_rootFrame = root;
			_reLa = reLa;
			_vGrp = vGrp;
			root.addView( reLa );
			reLa.addView( vGrp );
			
			// 広告未読み込み画像と読み込み失敗画像をロード<br />
			// 加载广告未读取画像和读取失败画像。
			AssetManager mngr = m_instance.getResources().getAssets();
			// An asset that fails to open is ignored: the stream stays null and the close step is
			// skipped.
			InputStream is = null;
			try {
				is = mngr.open("adunloadimage.png");
			} catch (IOException e) {
			}
			Bitmap bitmap = BitmapFactory.decodeStream( is );
			try {
				if ( is != null ) {
					is.close();
				}
			} catch (IOException e) {
			}
			_adUnloadImage = new BitmapDrawable( bitmap );
			
			is = null;
			try {
				 is = mngr.open("adloadfailedimage.png");
			} catch (IOException e) {
			}
			bitmap = BitmapFactory.decodeStream( is );
			try {
				if ( is != null ) {
					is.close();
				}
			} catch (IOException e) {
			}
			_adLoadFailedImage = new BitmapDrawable( bitmap );			
		}
		else {
			// Removes the old cells from the tree; the same objects remain in _iconCell and are
			// reused in the loop.
			_vGrp.removeAllViews();
		}

		_rootFrame.requestLayout();
		Resources resource = m_instance.getResources();
		_vGrp.bringToFront();
		
		DisplayMetrics metrics = resource.getDisplayMetrics();		
		
		// アイコン1つにつき22個の配列番号を使用<br />
		// 每1个图表使用22个数组号码。
		for ( int i=0; i<locationArray.length; i+=22 ) {		
			// パラメーター取得<br />
			// 取得参数。
			String originX = locationArray[i];
			// Fields per icon: 0-1 origin keywords; 2-5 x and y offset, height, width in dp; 6
			// title size in dp; 7-8 colours; 9-11 "true"/"false" flags; 12-13 title position;
			// 14-17 icon rect; 18 text align; 19-21 error policies. Example: i=44 is icon 2. The
			// array length must be a multiple of 22, or the index reads run past the end.
			String originY = locationArray[i+1];
			// dp become pixels and the int cast truncates: 15 dp at density 1.5 gives 22.5, stored
			// as 22.
			int distanceX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+2]), metrics);
			int distanceY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+3]), metrics);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+4]), metrics);
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+5]), metrics);
			
			float titleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+6]), metrics);
			// Colours arrive as signed decimal ints, so opaque ARGB values are negative, e.g.
			// -16777216 is opaque black.
			int titleColor = Integer.parseInt(locationArray[i+7]);
			int titleShadowColor = Integer.parseInt(locationArray[i+8]);
			String shouldDrawTitle = locationArray[i+9];
			String shouldDrawAnimation = locationArray[i+10];
			String shouldDrawShadow = locationArray[i+11];
			int titlePositionX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+12]), metrics);
			int titlePositionY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+13]), metrics);				
			int iconRectX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+14]), metrics);
			int iconRectY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+15]), metrics);
			int iconRectW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+16]), metrics);
			int iconRectH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(locationArray[i+17]), metrics);			
			String textAlign = locationArray[i+18];
			// error1 sets the background shown before any load; error2 and error3 are stored for
			// the failure callback.
			String error1 = locationArray[i+19];
			String error2 = locationArray[i+20];
			String error3 = locationArray[i+21];
			final IconCellPro view;
			
			// 多角度対応<br />
			// 对应多角度。
			int leftPor = 0;
			int topPor = 0;
			int leftLan = 0;
			int topLan = 0;
			
			// デバイスの解像度を取得<br />
			// 取得设备的解像度。
			int widthScreen = m_instance.getWidthScreen();
			// Both values are in pixels, like the offsets above; see getWidthScreen.
			int heightScreen = m_instance.getHeightScreen();
			
			// メニューボタンとナビゲーションバーの有無を判断<br />
			// 判断有无菜单按钮和导航栏。
			boolean hasMenuKey=true;
            // Below API 14 hasPermanentMenuKey is not queried, so a menu key is assumed and no
            // navigation bar is considered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                hasMenuKey =ViewConfiguration.get(m_instance).hasPermanentMenuKey();
            }
            boolean hasNavigationBar = false;
            // With no menu key, a navigation bar is assumed unless HIDE_NAVIGATION and FULLSCREEN
            // are both set.
            if (!hasMenuKey)
            {
                int systemUiVisibility = m_instance.getWindow().getDecorView().getSystemUiVisibility();
				if ((systemUiVisibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
						== (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
				{
					hasNavigationBar = false;
				}
				else
				{
					hasNavigationBar = true;
				}
            }
            
			// ナビゲーションバーの有無で位置計算を分ける<br />
			// 根据有无导航栏分别计算位置。
			if (hasNavigationBar) {
				// A landscape window is turned into portrait terms, with the bar height moved from
				// the long side to the short side. Example: 1794x1080 with a 126 px bar gives
				// widthScreen 1206 and heightScreen 1668.
				if (widthScreen > heightScreen) {
					int temp;
					temp = widthScreen;
					widthScreen = heightScreen;
					widthScreen += m_instance.getNavigationBarHeight();
					heightScreen = temp;
					heightScreen -= m_instance.getNavigationBarHeight();
				}

				// Offsets are added as given, so RIGHT and BOTTOM need negative offsets of at
				// least the icon size to keep the icon on screen. Example: CENTER with distanceX
				// -60 gives leftPor 1206/2-60=543 and leftLan (1668+126)/2-60=837; an unknown
				// keyword leaves 0.
				if (originX.equals("LEFT")) {
					leftPor = distanceX;
					leftLan = distanceX;
				} else if (originX.equals("CENTER")) {
					leftPor = widthScreen / 2 + distanceX;
					leftLan = (heightScreen + m_instance.getNavigationBarHeight()) / 2 + distanceX;
				} else if (originX.equals("RIGHT")) {
					leftPor = widthScreen + distanceX;
					leftLan = heightScreen + m_instance.getNavigationBarHeight() + distanceX;
				}

				if (originY.equals("TOP")) {
					topPor = distanceY;
					topLan = distanceY;
				} else if (originY.equals("MIDDLE")) {
					topPor = heightScreen / 2 + distanceY;
					topLan = (widthScreen - m_instance.getNavigationBarHeight()) / 2 + distanceY;
				} else if (originY.equals("BOTTOM")) {
					topPor = heightScreen + distanceY;
					topLan = widthScreen - m_instance.getNavigationBarHeight() + distanceY;
				}
			}
			else {
				// SystemUiVisibility is read only on API 11 and later, so on older devices the
				// final else branch is taken.
				int systemUiVisibility = 0;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					systemUiVisibility = m_instance.getWindow().getDecorView().getSystemUiVisibility();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB 
						&& (systemUiVisibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
						== (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) {
					// A landscape window is compared with the real panel size: if its width equals
					// the real long side, the bar height joins the short side; if its height
					// equals the real short side, it joins the long side; otherwise the sides are
					// only swapped. When getRealSize yields (0,0), the plain swap runs.
					if (widthScreen > heightScreen) 
					{
						int temp;
						temp = widthScreen;
						Point realDispSize = m_instance.getRealSize();
						int realWidth, realHeight;
						if (realDispSize.x > realDispSize.y) {
							realWidth = realDispSize.x;
							realHeight = realDispSize.y;
						} else {
							realWidth = realDispSize.y;
							realHeight = realDispSize.x;
						}
						
						if (realWidth == widthScreen) {
							widthScreen = heightScreen;
							widthScreen += m_instance.getNavigationBarHeight();
							heightScreen = temp;							
						} else if (realHeight == heightScreen) {
							widthScreen = heightScreen;
							heightScreen = temp;
							heightScreen += m_instance.getNavigationBarHeight();
						} else {
							widthScreen = heightScreen;
							heightScreen = temp;
						}
					}
					else {
						// Portrait with both full-screen flags set: the bar height is added to the
						// height.
						heightScreen += m_instance.getNavigationBarHeight();
					}				
				} 
				else {
					// Without the full-screen flags, widthScreen ends up as the shorter side.
					if (widthScreen > heightScreen) {
						int temp;
						temp = widthScreen;
						widthScreen = heightScreen;
						heightScreen = temp;
					}
				}
	
				// Both points come from the same portrait-oriented sizes; for LANDSCAPE the helper
				// uses heightScreen for x and widthScreen for y.
				Point portraitPoint = m_instance.cellFramePointWithOrientation(
						MrdDeviceOrientation.PORTRAIT, originX, originY, distanceX, distanceY,
						width, height, widthScreen, heightScreen);
				Point landscapePoint = m_instance.cellFramePointWithOrientation(
						MrdDeviceOrientation.LANDSCAPE, originX, originY, distanceX, distanceY,
						width, height, widthScreen, heightScreen);
				leftPor = portraitPoint.x;
				topPor = portraitPoint.y;
				leftLan = landscapePoint.x;
				topLan = landscapePoint.y;
			}
			
			// アイコン位置を固定するための処理<br />
			// 固定图标位置的处理。			
			if ( _iconCell[i/22] != null ) {
				view = _iconCell[i/22];
				if (view.getViewTreeObserver().isAlive()) {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(_glListeners[i/22]);
				}
				view.removeFromIconLoader();
			}
			else {
				view = new IconCellPro( m_instance );
			}
		
			// Only the left and top margins are set: the icon's top-left corner is placed relative
			// to _vGrp's origin.
			RelativeLayout.LayoutParams vparms = new RelativeLayout.LayoutParams( width, height );	
			vparms.setMargins(leftPor, topPor, 0, 0);
			_vparamPor[i/22] = vparms;
		
			RelativeLayout.LayoutParams vparmsLan = new RelativeLayout.LayoutParams( width, height );
			vparmsLan.setMargins(leftLan, topLan, 0, 0);			
			_vparamLan[i/22] = vparmsLan;
			
			_originX[i/22] = originX;
			_originY[i/22] = originY;
			_distanceX[i/22] = distanceX;
			_distanceY[i/22] = distanceY;
		
			// The params are chosen by the current window shape, and the button receives the same
			// params object as its cell, so both cover one rectangle.
			if (m_instance.getWidthScreen() > m_instance.getHeightScreen()) {
				view.setLayoutParams( vparmsLan);
			}
			else {
				view.setLayoutParams( vparms);
			}
			
			_setOri[i/22] = "OK";
			
			// ボタンの処理<br />
			// 按钮的处理。
			final Button btn;
			// A reused button must leave its parent first, because addView throws for a view that
			// already has one.
			if (_button[i/22] != null) {
				btn = _button[i/22];
				ViewGroup parent  = (ViewGroup)btn.getParent();
				if (parent != null) {
					parent.removeView(btn);
				}				
			}
			else {
				btn = new Button(m_instance);
			}

			if (m_instance.getWidthScreen() > m_instance.getHeightScreen()) {
				btn.setLayoutParams( vparmsLan );
			}
			else {
				btn.setLayoutParams( vparms );
			}
			
			// A tap sends "OpenURL" to the Unity object "AstaManager" with an empty message. The
			// button starts invisible and unclickable, and only the failure tasks enable it.
			btn.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					UnityPlayer.UnitySendMessage( "AstaManager", "OpenURL", "" );
				}
			} );
			btn.setBackgroundColor( Color.TRANSPARENT );	
			btn.setVisibility( View.INVISIBLE );
			btn.setClickable( false );
			_button[i/22] = btn;
			_reLa.addView( btn );
			
			_error2[i/22] = error2;
			_error3[i/22] = error3;

			// The placeholder stays until ReceivedClearTask or a failure task replaces the
			// background.
			if (error1.equals("DisplayAnAlternativeImage")) {
				view.setBackgroundDrawable(_adUnloadImage);
			}
			else {
				view.setBackgroundColor( Color.TRANSPARENT );
			}		
			
			// A size of 0 or less keeps the cell's default title size.
			if (titleTextSize > 0) {
				view.setTitleTextSize(titleTextSize);
			}
			view.setTitleColor(titleColor);						
			view.setTitleShadowColor(titleShadowColor);
			
			if (shouldDrawTitle.equals("true")) {
				view.setShouldDrawTitle(true);
			}
			else {
				view.setShouldDrawTitle(false);
			}
			if (shouldDrawAnimation.equals("true")) {
				view.setShouldDrawAnimation(true);				
			}
			else {
				view.setShouldDrawAnimation(false);
			}
			if (shouldDrawShadow.equals("true")) {
				view.setShouldDrawShadow(true);
			}
			else {
				view.setShouldDrawShadow(false);
			}

			view.iconLoaderClearContent( _iconLoader, 0 );
			
			// Runs on every global layout pass and applies the icon bounds, title position and
			// alignment again each time, using the captured per-icon values.
			OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					// Applied only when x and y are at least 0 and width and height are positive;
					// x=4, y=4, w=56, h=56 gives Rect(4,4,60,60).
					if(iconRectX >= 0 && iconRectY >= 0 && iconRectW > 0 && iconRectH > 0){
						view.setIconBounds(new Rect(iconRectX, iconRectY, iconRectX + iconRectW, iconRectY + iconRectH));
					}
					// Both coordinates must be at least 0 and not both 0: (0,12) is applied, but
					// (0,0) and (-1,5) are not.
					if((titlePositionX > 0 && titlePositionY > 0) || (titlePositionX == 0 && titlePositionY > 0) || (titlePositionX > 0 && titlePositionY == 0) ){
						view.setTitlePosition(titlePositionX, titlePositionY);	
					}
					// A value other than these three leaves the cell's current alignment.
					if (textAlign.equals("CENTER")) {
						view.setTitleTextAlign(Align.CENTER);
					}
					if (textAlign.equals("LEFT")) {
						view.setTitleTextAlign(Align.LEFT);
					}
					if (textAlign.equals("RIGHT")) {
						view.setTitleTextAlign(Align.RIGHT);
					}
				}
			};
			_glListeners[i/22] = listener;
			view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			
			// Guards addView, which throws for a view that already has a parent.
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			_vGrp.addView( view );
			_rootFrame.requestLayout();
		}
		
		// _vGrp's children are in loop order, so slot j again holds icon j; each cell is then
		// attached to the new loader.
		_id = _vGrp.getChildCount();
		for ( int j=0; j<_id; j++ ) 
		{
			View cell = _vGrp.getChildAt(j);
			if ( cell instanceof IconCellPro ) 
			{
				_iconCell[j] = ( IconCellPro ) cell;
				_iconCell[j].addToIconLoader( _iconLoader );
			}
		}
		
		_iconLoader.startLoading();
		// The interval is parsed after loading has started, so a non-numeric setting[1] throws
		// with the loader already running.
		_iconLoader.setRefreshInterval( Integer.parseInt( setting[1] ) );
	}
	
	/**
	 * 自動読み込み開始<br />
	 * 自动读取开始。
	 */
	public static void startLoadingAdIcon() 
	{
		// This and the other loader wrappers need a prior initAdIcon, since _iconLoader is null
		// until then.
		_iconLoader.startLoading();
	}
	
	/**
	 * 自動読み込み停止<br />
	 * 自动读取停止。
	 */
	public static void stopLoadingAdIcon() 
	{
		_iconLoader.stopLoading();
	}
	
	/**
	 * すべてのアイコンをクリア、破棄<br />
	 * 清除并破弃全部图标。
	 */
	public static void astaClear() {
		// Cells leave the loader before they leave the tree. The slot arrays keep their
		// references, so a later initAdIcon reuses these views.
		for ( int j=0; j<_vGrp.getChildCount(); j++ ) {
			View cell = _vGrp.getChildAt(j);
			if ( cell instanceof IconCellPro ) {
				((IconCellPro) cell).removeFromIconLoader();
			}
		}
		_vGrp.removeAllViews();
		
		// Iterates backwards so that each removal does not shift the children still to be visited.
		for ( int j=_reLa.getChildCount()-1; j>=0; j-- ) {
			View cell = _reLa.getChildAt(j);
			if( cell instanceof Button) {
				_reLa.removeView(cell);
			}
		}
	}
	
	/**
	 * 広告アイコンのリフレッシュ<br />
	 * 广告图标的更新。
	 */
	public static void refreshAdIcon()
	{
		_iconLoader.refresh();
	}
	
	/**
	 * アイコン更新インターバルの再設定<br />
	 * 图标更新时间间隔的再次设定。
	 */
	public static void setRefreshInterval(int time)
	{
		_iconLoader.setRefreshInterval(time);
	}
	
	public static float dpFromPx(float px) 
	{
		// Example: 90 px at density 3.0 gives 30 dp.
		return px/m_instance.getResources().getDisplayMetrics().density;
	 }
	
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	// Scaling by density and dividing by it again cancels out, so the result is in pixels.
	// Example: 1080 px at density 3.0 gives 1080.
	public int getWidthScreen()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Reads the window-area metrics of the default display, which getRealSize's full panel
		// size is compared against.
		m_instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float scaledPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,displaymetrics.widthPixels, m_instance.getResources().getDisplayMetrics());
		return  (int) (scaledPixels / m_instance.getResources().getDisplayMetrics().density);
	}
	
	public int getHeightScreen()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		m_instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float scaledPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,displaymetrics.heightPixels, m_instance.getResources().getDisplayMetrics());
		return (int) (scaledPixels /m_instance.getResources().getDisplayMetrics().density);
	}
	
	// Reads the platform dimen "navigation_bar_height" in pixels, or 0 if it is missing; it comes
	// from a resource, not from the window, so it does not tell whether a bar is shown.
	private int getNavigationBarHeight() {
	    Resources resources = m_instance.getResources();
	    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        return resources.getDimensionPixelSize(resourceId);
	    }
	    return 0;
	}
	// Full panel size via reflection: getRealSize on API 17 and later, getRawWidth/getRawHeight on
	// API 13-16; it stays (0,0) on older APIs or if reflection fails.
	private Point getRealSize() {
	    Display display = getWindowManager().getDefaultDisplay();
	    Point real = new Point(0, 0);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        try {
	            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
	            getRealSize.invoke(display, real);
	        } catch (Exception e) {
	        }
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        try {
	            Method getRawWidth = Display.class.getMethod("getRawWidth");
	            Method getRawHeight = Display.class.getMethod("getRawHeight");
	            int width = (Integer) getRawWidth.invoke(display);
	            int height = (Integer) getRawHeight.invoke(display);
	            real.set(width, height);
	        } catch (Exception e) {
	        }
	    }
	    return real;
	}
	
    // Treats widthScreen and heightScreen as portrait sizes; landscape swaps their roles. Example:
    // 1080x1920 with CENTER/MIDDLE and offsets (-50,-50) gives portrait (490,910) and landscape
    // (910,490). An unknown keyword gives 0 on that axis, and null comes back only for a null
    // orientation.
    private Point cellFramePointWithOrientation(MrdDeviceOrientation orientation,String originX,
    		String originY, int distanceX, int distanceY, int width, int height, int widthScreen, int heightScreen  ) 
    {
        int leftPor = 0;
        int leftLan = 0;
        int topPor = 0;
        int topLan = 0;
        
        if (originX.equals("LEFT")) {
            leftPor = distanceX;
            leftLan = distanceX;    
        } else if (originX.equals("CENTER")) {
            leftPor = widthScreen/2 + distanceX;
            leftLan = heightScreen/2  + distanceX;  
        } else if (originX.equals("RIGHT")) {
            leftPor = widthScreen + distanceX;
            leftLan = heightScreen  + distanceX;    
        }
        
        if (originY.equals("TOP")) {
            topPor = distanceY;
            topLan = distanceY;            
        } else if (originY.equals("MIDDLE")) {
            topPor = heightScreen/2 + distanceY;
            topLan = widthScreen/2 + distanceY;                
        } else if (originY.equals("BOTTOM")) {
            topPor = heightScreen + distanceY;
            topLan = widthScreen + distanceY;                
        }
    
        if (orientation == MrdDeviceOrientation.PORTRAIT) {
            return new Point(leftPor, topPor);
        } else if (orientation == MrdDeviceOrientation.LANDSCAPE) {
            return new Point(leftLan, topLan);
        }
        return null;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        // Counts the live cells; the loops below assume they fill slots 0 to count-1.
        int iconCellCount = 0;
		if (_vGrp != null) {
			for ( int j=0; j<_vGrp.getChildCount(); j++ ) {
				View cell = _vGrp.getChildAt(j);
				if ( cell instanceof IconCellPro ) {
					iconCellCount++;
				}			
			}   
		}        

		int widthScreen, heightScreen;
		
		// hasMenuKey が false のままならナビゲーションバーあり
		int systemUiVisibility = 0;
		boolean hasMenuKey=true;
      	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      	{
           hasMenuKey =ViewConfiguration.get(m_instance).hasPermanentMenuKey();
           // With both full-screen flags set, hasMenuKey is forced to true, so the saved params
           // are reused instead of recomputed.
           if(!hasMenuKey){
        	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        		   systemUiVisibility = m_instance.getWindow().getDecorView().getSystemUiVisibility();
        	   }
        	   if ((systemUiVisibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
        			   == (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
        	   {
        		   hasMenuKey = true;
        	   }
           }
      	}    

	    // Recomputes from the current landscape window, passing its sides swapped: 1794x1080
	    // becomes widthScreen 1080 and heightScreen 1794, so CENTER x is 897 plus the offset, as
	    // in initAdIcon.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    if (!hasMenuKey) {
		    	widthScreen = m_instance.getWidthScreen();
	        	heightScreen = m_instance.getHeightScreen();		
				for (int i=0; i<iconCellCount; i++) {
					if (_setOri[i].equals("OK")) {
						int width = _vparamLan[i].width;
						int height = _vparamLan[i].height;
						Point landscapePoint = cellFramePointWithOrientation(
								MrdDeviceOrientation.LANDSCAPE, _originX[i],
								_originY[i], _distanceX[i], _distanceY[i], width,
								height, heightScreen, widthScreen);
			            int leftLan = landscapePoint.x;
			            int topLan = landscapePoint.y;
			            
			            RelativeLayout.LayoutParams vparmsLan = new RelativeLayout.LayoutParams(width, height);
			            vparmsLan.setMargins(leftLan, topLan, 0, 0);
			            _iconCell[i].setLayoutParams( vparmsLan);
						_button[i].setLayoutParams(vparmsLan);
						// Content is cleared with the slot index as its id before the loader
						// refresh.
						_iconCell[i].iconLoaderClearContent(_iconLoader, i);
					}
					_iconLoader.refresh();	
				}
		    }
		    else {
				// With a menu key, or with the full-screen flags, the params stored by initAdIcon
				// are reused unchanged.
				for (int i=0; i<iconCellCount; i++) {
					if (_setOri[i].equals("OK")) {
						_iconCell[i].setLayoutParams( _vparamLan[i]);
						_button[i].setLayoutParams(_vparamLan[i]);
						_iconCell[i].iconLoaderClearContent(_iconLoader, i);
					}
					_iconLoader.refresh();	
				}
		    }	        	
	    }
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		    // Portrait keeps the window sides in their normal order.
		    if (!hasMenuKey) {
		    	widthScreen = m_instance.getWidthScreen();
	        	heightScreen = m_instance.getHeightScreen();		    	
				for (int i=0; i<iconCellCount; i++) {
					if (_setOri[i].equals("OK")) {
						int width = _vparamPor[i].width;
						int height = _vparamPor[i].height;
						Point portraitPoint = cellFramePointWithOrientation(
								MrdDeviceOrientation.PORTRAIT, _originX[i],
								_originY[i], _distanceX[i], _distanceY[i], width,
								height, widthScreen, heightScreen);
			            int leftPor = portraitPoint.x;
			            int topPor = portraitPoint.y;
			            
			            RelativeLayout.LayoutParams vparmsPor = new RelativeLayout.LayoutParams(width, height);
			            vparmsPor.setMargins(leftPor, topPor, 0, 0);
			            _iconCell[i].setLayoutParams( vparmsPor);
						_button[i].setLayoutParams(vparmsPor);
						_iconCell[i].iconLoaderClearContent(_iconLoader, i);
					}
					_iconLoader.refresh();	
				}			
		    }
		    else {
		    	for (int i=0; i<iconCellCount; i++) {
					if (_setOri[i].equals("OK")) {
						_iconCell[i].setLayoutParams( _vparamPor[i]);
						_button[i].setLayoutParams(_vparamPor[i]);
						_iconCell[i].iconLoaderClearContent(_iconLoader, i);
					}
					_iconLoader.refresh();	
				}
		    }	        	
	    }	    
    } 

		
	// IconCellクラス再定義<br />
	// 再定义IconCell类。
	static class IconCellPro extends IconCell implements IconHandler<Integer>  {
		public IconCellPro(Context context) {
			super(context);
		}
		public IconCellPro(Context context, AttributeSet attr)
		{
			super( context, attr );
		}
		@Override
		public void iconLoaderClearContent(IconLoader<Integer> loader, Integer id) {
			super.iconLoaderClearContent( loader, id);			
		}		
		@Override
		public void iconLoaderDidFailToLoad( IconLoader<Integer> loader, Integer id ) {
			super.iconLoaderDidFailToLoad(loader, id);	
			
			// Linear search for this cell's slot; if it is not found, slot 0 is used.
			int cellIndex = 0;
			for (int i=0; i<_button.length; i++) {
				if (_iconCell[i]==this) {
					cellIndex = i;
					break;
				}
			}

			Button button = _button[cellIndex];
			String error2 = _error2[cellIndex];
			String error3 = _error3[cellIndex];
	
			// error2 picks the failure background. For error3, "Transparency" shows the button
			// without clicks, "OpenAUrl" shows it clickable, and any other value leaves the button
			// unchanged.
			if (error2.equals("DisplayAnAlternativeImage")) {
				// Each task runs on its own new thread, sleeps, then posts to the UI thread; posts
				// from separate threads have no fixed order among themselves.
				new Thread(new DelayedFailedImageTask(this, this)).start();
			}
			else {
				new Thread(new DelayedClearBackgroundTask(this, this)).start();
			}
			
			if (error3.equals("Transparency")) {
				new Thread(new DelayedTransparentButtonTask(this, button)).start();
			}
			else if (error3.equals("OpenAUrl")) {
				new Thread(new DelayedOpenUrlButtonTask(this, button)).start();
			}
		}
	
		@Override
		public void iconLoaderDidReceiveContent(IconLoader<Integer> loader,
				Integer id, IconContent content) 
		{
			super.iconLoaderDidReceiveContent( loader, id, content );
		
			int cellIndex = 0;
			for (int i=0; i<_button.length; i++) {
				if (_iconCell[i]==this) {
					cellIndex = i;
					break;
				}
			}			
			Button button = _button[cellIndex];
			
			// Undoes the loading or failure state: the background is cleared and the overlay
			// button hidden.
			new Thread(new DelayedReceivedClearTask(this, this)).start();
			new Thread(new DelayedHideButtonTask(this, button)).start();
		}
	}
}
