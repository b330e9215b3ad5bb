/*
 * Sets up a full-screen game screen, picks a layout by display width, and hands its SurfaceView to
 * a MainSurfaceView that does the drawing. Button handlers named in the layout write straight into
 * that object's public fields, so it and this activity share game state. onStart shows a random
 * icon each time the activity becomes visible. Retry puts the shared fields back to fixed starting
 * values and raises retryFlag and the static sendScoreFlag.
 */
package com.gallalio.fly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends Activity {
    /**
     * Static, so it is reachable without an activity instance; each onCreate assigns it again.
     */
    protected static ImageView rank;
    protected ImageView start;
    protected TextView meter;
    protected ImageView title;
    /**
     * Menu.FIRST is 1, so this item id is 2.
     */
    private static final int MENU_ID_MENU1 = Menu.FIRST + 1;

    private SurfaceView mSvMain;
    private MainSurfaceView mMainDrawArea;

    /**
     * Set only when the width is exactly 1280; the else branch never resets it, so it keeps 1280
     * after a later onCreate on another display.
     */
    protected static int size = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come before setContentView, or Android throws; here it runs before both
        // setContentView calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルを表示しない

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only an exact match picks main1280; for example, 1080 or 1281 pixels falls back to main.
        if (metrics.widthPixels == 1280) {
            setContentView(R.layout.main1280);
            size = 1280;
        } else {
            setContentView(R.layout.main);
        }

        // These lookups need the content view set above; icon1 must be found here because onStart,
        // which runs after onCreate, sets its bitmap.
        title = (ImageView)findViewById(R.id.title);
        icon1 = (ImageView)findViewById(R.id.icon1);
        start = (ImageView)findViewById(R.id.start);
        rank  = (ImageView)findViewById(R.id.rank);

        mSvMain = (SurfaceView)findViewById(R.id.SurfaceViewMain);
        mMainDrawArea = new MainSurfaceView(this, mSvMain);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニュー
        menu.add(0, MENU_ID_MENU1, Menu.NONE, "その他");

        // Activity's default returns true, so the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == MENU_ID_MENU1) {
            // The OK listener is empty; the button only closes the dialog.
            new AlertDialog.Builder(this)
            .setTitle("飛び込みダイブ")
            .setMessage("バージョン 1.1.0"+"\n\n"+"Copyright (C) 2012 サンプル工房 All Rights Reserved.")
            .setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {

                            // OK ボタンクリック処理
                        }
                    })

                    .show();
        }
        // Every item, including the handled one, is also passed on to super.
        return super.onOptionsItemSelected(item);
    }

	ImageView icon1,icon2;
	 Bitmap bitmap;
	 int iconIndex;

	private int[] icon = {R.drawable.icon_angel,
								R.drawable.icon_color,
								R.drawable.icon_flashlight,
								R.drawable.icon_fly,
								R.drawable.icon_fortune,
								R.drawable.icon_gazou,
								R.drawable.icon_iine,
								R.drawable.icon_lily,
								R.drawable.icon_psychic,
								R.drawable.icon_pm25,
								R.drawable.icon_rensha,
								R.drawable.icon_sutras,
								R.drawable.icon_tissue,
								R.drawable.icon_underpants,
								R.drawable.icon_tissue2,
								R.drawable.icon_russian,
								R.drawable.icon_shinkei
									};
	String[] icon_url = {"net.delzer.angel",
										"com.gallalio.color",
											"com.gallalio.flashlight",
											"com.gallalio.fly",
											"com.gallalio.fortune",
											"com.gallalio.gazonokimochi",
											"com.gallalio.dokodemoiine",
											"com.gallalio.yobirinlily",
										"net.delzer.psychic",
											"com.gallalio.pmBuster",
											"com.gallalio.rensha",
											"com.gallalio.sutras",
											"com.gallalio.tissue",
											"com.gallalio.underpants",
											"com.gallalio.tissue2",
											"net.delzer.russian",
											"net.delzer.shinkeisuijaku"
											};

	@Override
	public void onStart() {
		super.onStart();
		// Math.random is in [0,1), so the index runs from 0 to icon.length-1; with 17 entries,
		// 0.99 gives 16.
		iconIndex = (int)(Math.random()*icon.length); //乱数の生成
        bitmap = BitmapFactory.decodeResource(getResources(), icon[iconIndex]);

         icon1.setImageBitmap(bitmap);
    }

	public void onClickTitleBtn(View view) {

		// GONE frees the title's layout space, while INVISIBLE below keeps the space of start and
		// rank.
		title.setVisibility(View.GONE);

		start.setVisibility(View.INVISIBLE);
		rank.setVisibility(View.INVISIBLE);

	}
	/**
	 * Presses only count while jumpFlag is false. From the retry value 14, runSpeed drops once
	 * every fifth press and stops at 1, which it reaches at press 65.
	 */
	public void onClickDashBtn(View view) {
		if (mMainDrawArea.jumpFlag==false){
			//走るフラグON
			mMainDrawArea.runCount ++;
			mMainDrawArea.runFlag = true;

		//走るボタンを連打するとジャンプ距離が伸びる
			if (mMainDrawArea.runCount %5== 0  &&  mMainDrawArea.runSpeed > 1) {
				mMainDrawArea.runSpeed --; // ５回押すごとに飛距離アップ
			}
		}
	}

	/**
	 * jumpOn blocks repeat presses; in this file only retry clears it. Turning runFlag off and
	 * jumpFlag on also makes later dash presses do nothing.
	 */
	public void onClickJumpBtn(View view) {
		if(mMainDrawArea.jumpOn==false){ //ジャンプ可のとき
			//ジャンプ中はボタンを押せないように制御（mMainDrawArea.jumpFlagは最低バウンド中までON）
			mMainDrawArea.i = 0;
			mMainDrawArea.runFlag = false;
			mMainDrawArea.jumpOn = true;//ジャンプボタンが押せないようにするフラグ（重力の処理の方でグランドについたらfalseにする）
			mMainDrawArea.jumpFlag = true;
		}
		return;
	}

	public void onClickRetryBtn(View view) {
		rank.setVisibility(View.INVISIBLE);
		//全部リセット
		mMainDrawArea.jumpFlag = false;
		mMainDrawArea.runFlag = false;
		mMainDrawArea.jFlag = false;
		mMainDrawArea.jumpOn = false;
		mMainDrawArea.i = 0;
		mMainDrawArea.landed = false;
		mMainDrawArea.jumpMove = false;
		mMainDrawArea.scroll_count = 1;
		mMainDrawArea.rndFlag1 = false;
		mMainDrawArea.rndFlag2 = false;
		mMainDrawArea.checkFlag = 0;
		mMainDrawArea.retryFlag = true;
		mMainDrawArea.charaNum = 0;
		mMainDrawArea.charaRunNum = 0;
		 // Positions are set through dipPx, so they scale with screen density.
		 mMainDrawArea.wh = dipPx(180);
		mMainDrawArea.y = mMainDrawArea.wh;
		mMainDrawArea.vy = -30;
		mMainDrawArea.sleep = 20;
		mMainDrawArea.backImg2x = 0;
		mMainDrawArea.backImgx = 0;
		mMainDrawArea.x = dipPx(10)*2;
		mMainDrawArea.runSpeed = 14;
		// With runCount at 0, the five-press cycle in onClickDashBtn starts over.
		mMainDrawArea.runCount = 0;
		mMainDrawArea.roopCount = 0;
		mMainDrawArea.backImg2rnd = 1;
		mMainDrawArea.backImg1rnd = 0;
		mMainDrawArea.meter = 0;
		mMainDrawArea.meter2 = 0;
		MainSurfaceView.sendScoreFlag = true;

	}
	public int dipPx(int dp) {
		  float d = getResources().getDisplayMetrics().density;
		  // Adding 0.5 before truncating rounds to the nearest pixel: at density 0.75, dipPx(10)
		  // is 7.5 + 0.5 = 8.0, giving 8.
		  return (int) (dp * d + 0.5f);
	}


	public void onClickRankBtn(View view) {
	}

}
