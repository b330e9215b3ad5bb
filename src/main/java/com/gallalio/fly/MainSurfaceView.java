/*
 * Runs a side-scrolling run-and-jump distance game on a background thread that draws onto the
 * holder of the SurfaceView passed to the constructor. Each pass of run() picks a scroll step from
 * runCount, or decays it after landing, then draws in this order: sky layer, building layer, the
 * wrap step of bkImage, the character, the distance text and a black side bar, and finally sleeps.
 * The phase is held in shared fields: jumpFlag and jFlag split the jump into a leftward run-up and
 * a flight arc, and landed ends play. The first landing posts to the UI handler so that
 * MainActivity.rank is shown once.
 */
package com.gallalio.fly;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.math.BigDecimal;

/**
 * Draws the game on its own thread. Each frame run() sets the step (nextPosition, haba, sleep),
 * then the two background layers scroll and CharaMove moves the character. The loop ends when
 * surfaceDestroyed clears thread, and surfaceDestroyed waits for the loop to end.
 */
public class MainSurfaceView extends SurfaceView
		implements SurfaceHolder.Callback, Runnable {

	/**
	 * Read by the draw loop and cleared by surfaceDestroyed on another thread, so volatile makes
	 * the null visible and lets the loop exit.
	 */
	private volatile Thread thread;
	private SurfaceHolder holder;

	// ペイントクラス
	private Paint paint = new Paint();
	// キャラクタークラス
	private CharaMove charaMove = new CharaMove();
	// 背景クラス
	private BackgroundMove bkMove = new BackgroundMove();
	private BackgroundMove2 bkMove2 = new BackgroundMove2();
	// 背景の入れ替え用クラス
	private bkImage bkImage = new bkImage();

	// お試し変数
	protected int wh = dipPx(180); // キャラが立つ位置
	protected boolean jumpFlag; // ジャンプするかどうか
	/**
	 * CharaMove checks landed first, then jumpFlag, then runFlag; with none of them set it draws
	 * the idle frame.
	 */
	protected boolean runFlag;
	protected boolean jumpOn; // jumpFlagができるかどうか
	/**
	 * A frame advances only when i is a multiple of runSpeed (running) or animeSpeed (rising).
	 */
	protected int i; // for文のカウンタ的、animeSpeedで割ってどの画像か決めます。
	/**
	 * run() adds 1 to it every 140 counted loops while on the ground; values of 20 or more move x
	 * 1 dp per frame, 10 to 19 move it 2 dp, lower values 4 dp.
	 */
	protected int runSpeed; // 走りのスピード指定(値が大きいほど遅くなる)
	/**
	 * Sets the step: on the ground nextPosition = runCount / 6, so 60 gives 10 px. Every 140 loops
	 * it drops by 4 and is floored at 0.
	 */
	protected int runCount; // 走ってた時間
	/**
	 * Incremented only after a sleep that returns without an exception.
	 */
	protected int roopCount;
	/**
	 * 0 only until the first frame of BackgroundMove2, which places the second layer one image
	 * width to the right.
	 */
	protected int checkFlag; // 背景2用
	/**
	 * 0 means a landing on the ground and 1 a fall into the water; after landed is set it picks
	 * the pose and how the scroll stops.
	 */
	protected int state;
	protected long mTime;
	/**
	 * Starts at 1 and grows on each wrap of the sky layer; both layers choose their next image
	 * range from it.
	 */
	protected int scroll_count; // 背景のスクロールする数をカウント

	protected int sId;

	protected Bitmap sibuki; // 水しぶき画像
	// mp3ファイル宣言
	protected SoundPool soundPool;
	protected int runSoundId;
	protected int jumpSoundId;
	protected int splashSoundId;

	// お試し
	protected boolean rndFlag1 = false;
	protected boolean rndFlag2 = false;
	/**
	 * Once true, CharaMove draws only the final pose, run() decays nextPosition, and finishFlag is
	 * raised.
	 */
	protected boolean landed = false;
	/**
	 * Set when the run-up reaches x <= r * 2. It switches CharaMove to the flight arc and,
	 * together with jumpOn, makes run() use the flight step table.
	 */
	protected boolean jFlag = false;

	// 速さをいじる変数
	int sleep = 20;
	/**
	 * Pixels the character moves right per flight frame; run() also adds it to meter2.
	 */
	int haba;
	/**
	 * Pixels both background layers move left per frame; during the run-up it also moves the
	 * character left.
	 */
	int nextPosition;
	int animeSpeed;
	/**
	 * Nine slots with eight filled; the running frame index wraps after 7, so it stays within the
	 * filled slots.
	 */
	protected Bitmap[] charaRun; // run01〜08までの画像
	/**
	 * Indices 0 and 1 are the starting images of the two layers; later picks come from 1 to 7.
	 */
	protected Bitmap[] backImg2; // 背景画像

	/**
	 * Created in surfaceCreated, so it is bound to the looper of the thread that calls that
	 * method, and the rank view is changed there rather than on the draw thread.
	 */
	Handler mHandler;
	static boolean finishFlag;
	/**
	 * Static, so once the first finish clears it, later landings in any instance do not show the
	 * rank view again.
	 */
	static boolean sendScoreFlag = true;
	protected Bitmap black;

	/**
	 * The two layers leapfrog: whichever layer has scrolled one full width off the left is moved
	 * to just right of the other.
	 */
	int backImg2x = 0;
	int backImgx = 0; // 念のためbackImg2xとは違う変数を用意しておく
	/**
	 * Shared by the run and jump animations; rising jump frames stop at 3.
	 */
	protected int charaNum = 0;
	protected int charaRunNum = 0;
	protected float y = wh;// キャラのY軸を設定
	/**
	 * With g at 2, y += vy and then vy += g each frame: vy turns positive after 16 frames and y
	 * would be back at wh after 31, but landing triggers at wh - r.
	 */
	protected float vy = -30;// キャラの加速度
	/**
	 * Equals r * 2 in CharaMove, the leftmost x the run-up may reach.
	 */
	protected double x = dipPx(10) * 2; // キャラのX軸を設定
	// 背景画像番号の部分
	protected int backImg1rnd = 0;
	protected int backImg2rnd = 1;

	protected int meter = 0;
	/**
	 * Distance in pixels. It grows by |nextPosition| while scrolling outside the run-up and by
	 * haba in flight, and is shown as (meter2 - gake * DpiRitu) / 10.
	 */
	protected int meter2 = 0;

	protected double DpiRitu;

	protected Bitmap charaPattern[];
	/**
	 * Cliff position before dpi scaling; the constructor overwrites it for each layout.
	 */
	protected double gake = 4150; // 崖の位置
	/**
	 * Scaled by DpiRitu, a landing below this is always on the ground.
	 */
	protected int meterSet1 = 0;
	// スコア用
	double score;
	// ウィンドウの幅・高さ
	private int dp_w;
	private int dp_h;
	/**
	 * Width of background01; the play area is this wide, and the rest of the screen is painted
	 * black each frame.
	 */
	private int bkImg_w;
	/**
	 * True during the run-up, when BackgroundMove2 stops adding to meter2.
	 */
	protected boolean jumpMove = false;

	// リターンフラグ
	protected boolean retryFlag = false;
	// リソース取得
	Resources res = this.getContext().getResources();

	// コンストラクタ
	public MainSurfaceView(Context context, SurfaceView surface) {

		super(context);
		// The holder and the callbacks come from the surface argument, not from this view.
		holder = surface.getHolder();
		holder.addCallback(this);

		jumpFlag = false;
		runFlag = false;
		jumpOn = false;
		i = 0;
		runSpeed = 14;// 14-10(fast)
		runCount = 0;
		roopCount = 0;
		checkFlag = 0;
		scroll_count = 1;
		// 読み込むキャラの画像(jump)
		charaPattern = new Bitmap[8];
		// Eight slots with six filled; the arc uses 0 for the run-up, 1 to 3 rising, 4 falling and
		// 5 on landing.
		charaPattern[0] = BitmapFactory.decodeResource(res, R.drawable.jump01);
		charaPattern[1] = BitmapFactory.decodeResource(res, R.drawable.jump02);
		charaPattern[2] = BitmapFactory.decodeResource(res, R.drawable.jump03);
		charaPattern[3] = BitmapFactory.decodeResource(res, R.drawable.jump04);
		charaPattern[4] = BitmapFactory.decodeResource(res, R.drawable.jump05);
		charaPattern[5] = BitmapFactory.decodeResource(res, R.drawable.jump06);
		// 読み込むキャラの画像(run)
		charaRun = new Bitmap[9];
		charaRun[0] = BitmapFactory.decodeResource(res, R.drawable.run01);
		charaRun[1] = BitmapFactory.decodeResource(res, R.drawable.run02);
		charaRun[2] = BitmapFactory.decodeResource(res, R.drawable.run03);
		charaRun[3] = BitmapFactory.decodeResource(res, R.drawable.run04);
		charaRun[4] = BitmapFactory.decodeResource(res, R.drawable.run05);
		charaRun[5] = BitmapFactory.decodeResource(res, R.drawable.run06);
		charaRun[6] = BitmapFactory.decodeResource(res, R.drawable.run07);
		charaRun[7] = BitmapFactory.decodeResource(res, R.drawable.run08);
		// 背景画像2
		backImg2 = new Bitmap[8];
		backImg2[0] = BitmapFactory.decodeResource(res, R.drawable.background01);
		backImg2[1] = BitmapFactory.decodeResource(res, R.drawable.background02);
		backImg2[2] = BitmapFactory.decodeResource(res, R.drawable.background03);
		backImg2[3] = BitmapFactory.decodeResource(res, R.drawable.background04);
		backImg2[4] = BitmapFactory.decodeResource(res, R.drawable.background05);
		backImg2[5] = BitmapFactory.decodeResource(res, R.drawable.background06);
		backImg2[6] = BitmapFactory.decodeResource(res, R.drawable.background07);
		backImg2[7] = BitmapFactory.decodeResource(res, R.drawable.background08);
		// 水しぶき画像
		sibuki = BitmapFactory.decodeResource(res, R.drawable.sibuki);

		// WINDOW_SERVICEからデフォルトのDisplayクラスのインスタンスを取得
		Display d = ((WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// 端末の解像度を取得
		dp_w = d.getWidth();
		dp_h = d.getHeight();
		// 背景画像の幅
		bkImg_w = backImg2[0].getWidth();

		// A pool of one stream, so at most one sound plays at a time; the ids returned by load()
		// are what play() takes later.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		runSoundId = soundPool.load(surface.getContext(), R.raw.running, 1);
		jumpSoundId = soundPool.load(surface.getContext(), R.raw.jump, 1);
		splashSoundId = soundPool.load(surface.getContext(), R.raw.dobon, 1);

		BigDecimal bd;
		//DPI取得
		float dpi= this.getContext().getResources().getDisplayMetrics().densityDpi;
		// dpi is a float, so the division is not truncated. Example for the non-1280 branch at 480
		// dpi: ratio 2.00, and the cliff check gake * DpiRitu gives 4150 → 8300.
		if(MainActivity.size==1280)
		{
			// The 1280 layout uses larger thresholds and scales by dpi/320 instead of dpi/240.
			meterSet1 = 6430;
			gake = 6670;
			bd = new BigDecimal(dpi/320);
		}
		// お試し
		else
		{
			meterSet1 = 4000;
			gake = 4150;
			bd = new BigDecimal(dpi/240);
		}
		// Rounded to two places: 400 dpi / 240 = 1.666… → 1.67.
		DpiRitu = bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// サーフェイスが新規作成されたときに呼ばれる
	public void surfaceCreated(SurfaceHolder holder) {
		// スレッドの生成
		mHandler = new Handler();
		// A new thread on each surfaceCreated restarts the loop, while the game fields keep their
		// values.
		thread = new Thread(this);
		// スレッドを走らせる
		thread.start();
	}

	// サーフェイスのサイズ変更のときに呼ばれる
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	// サーフェイスが終了したときに呼ばれる
	public void surfaceDestroyed(SurfaceHolder holder) {
		// run() sees null at its next check and leaves after the current frame, which must end
		// before the surface goes.
		Thread drawThread = thread;
		thread = null;
		try {
			// If interrupted, the method returns without waiting further.
			drawThread.join();
		} catch (InterruptedException e) {
		}
	}

	// スレッド部分（必須）
	public void run() {
		while (thread != null) {
			// Flight steps grow with runCount, and so does sleep, so a fast run-up gives large but
			// slower frames. E.g. runCount 60: 60 * 3 / 7 = 25 px, haba 8 dp, 50 ms.
			if (jumpOn && jFlag && !landed) {
				// ○===ジャンプしてたら動かすのをします===○
				if (runCount < 50) {
					// E.g. runCount 40 gives 40 / 8 = 5 px.
					nextPosition = runCount / 8;
					haba = dipPx(4);
					animeSpeed = 3;
					sleep = 20;
					meter2 = meter2 + haba;
				} else if (runCount < 70) {
					nextPosition = runCount * 3 / 7;
					haba = dipPx(8);
					animeSpeed = 3;
					sleep = 50;
					meter2 = meter2 + haba;
				} else if (runCount < 80) {
					// The cast comes before the division: runCount 75 gives (int) 255.0 / 6 = 42.
					nextPosition = (int) (runCount * 3.4) / 6;
					haba = dipPx(9);
					animeSpeed = 4;
					sleep = 60;
					meter2 = meter2 + haba;
				} else if (runCount < 90) {
					nextPosition = (int) (runCount * 3.8) / 5;
					haba = dipPx(10);
					animeSpeed = 5;
					sleep = 70;
					meter2 = meter2 + haba;
				} else if (runCount < 100) {
					nextPosition = (int) (runCount * 4.2) / 4;
					haba = dipPx(11);
					animeSpeed = 5;
					sleep = 80;
					meter2 = meter2 + haba;
				} else if (runCount < 110) {
					nextPosition = (int) (runCount * 4.4) / 4;
					haba = dipPx(11);
					animeSpeed = 5;
					sleep = 80;
					meter2 = meter2 + haba;
				} else if (runCount < 120) {
					nextPosition = (int) (runCount * 4.6) / 3;
					haba = dipPx(12);
					animeSpeed = 6;
					sleep = 90;
					meter2 = meter2 + haba;
				} else if (runCount < 130) {
					nextPosition = (int) (runCount * 4.8) / 3;
					haba = dipPx(12);
					animeSpeed = 6;
					sleep = 90;
					meter2 = meter2 + haba;
				} else if (runCount < 150) {
					nextPosition = (int) (runCount * 5.2) / 2;
					haba = dipPx(13);
					animeSpeed = 6;
					sleep = 120;
					meter2 = meter2 + haba;
				} else {
					// E.g. runCount 200 gives 600 / 2 = 300 px per frame.
					nextPosition = (int) (runCount * 6.0) / 2;
					haba = dipPx(13);
					animeSpeed = 6;
					sleep = 126;
					meter2 = meter2 + haba;
				}
				// ここまで
			} else if (!landed) { // 走ってる時の処理
				// 走ってない時
				if (runCount <= 0 && !jumpFlag) {
					nextPosition = 0; // 0で置き換える
				}
				// ジャンプしている時の横向きの動き
				else if (jumpFlag && !jFlag) {
					// Keeps the run-up step at 4 px or more, even with runCount at 0, so x still
					// reaches the take-off point.
					if (nextPosition <= 4) {
						nextPosition = 4;
					}
				}
				// 通常移動のメーター処理
				else {
					nextPosition = runCount / 6;
				}
			}
			// 一定ループごとに走りを遅くする
			if ((roopCount >= 140) && (jumpFlag == false) && (jFlag == false)) {
				// Larger runSpeed slows both frame cycling and forward movement, and the lower
				// runCount shrinks the step, e.g. 60 → 56 changes the step from 10 to 9.
				runSpeed++;
				roopCount = 0;
				runCount = runCount - 4;
				if (runCount < 0) {
					runCount = 0;
				}
			}

			// After landing, state 0 (ground) stops at once. State 1 (water) halves the step until
			// it drops to 2 or less, e.g. 40 → 20 → 10 → 5 → 0.
			if (landed) { // 着地後は減速して止める
				// Raised on every landed frame until sendScoreFlag is cleared, so the rank view is
				// posted once.
				if (sendScoreFlag == true) {
					finishFlag = true;
				}

				if (state == 0) {
					nextPosition = 0;
				} else {
					nextPosition /= 2;
					if (nextPosition <= 2)
						nextPosition = 0;
				}
			}

			// キャンパスの取得
			Canvas canvas = holder.lockCanvas();
			// Draw order matters: the sky, then the buildings over it, then the wrap positions for
			// the next frame, then the character and the text on top.
			canvas.save();
			// 背景打ち消し
			if (retryFlag) {
				// Cleared to white for one frame only; the flag resets right away.
				canvas.drawColor(Color.WHITE);
				retryFlag = false;
			}

			// 背景画像の表示
			bkMove.view(canvas);
			// 背景画像2の表示
			bkMove2.view(canvas);
			// 背景画像などスクロールさせる処理
			bkImage.setImg();
			// ひたすら動かすキャラクターの処理
			charaMove.view(canvas);
			// アンチエイリアス
			paint.setAntiAlias(true);
			// 色情報の指定(RGB)
			paint.setColor(Color.rgb(0, 0, 255));
			paint.setTextSize(40);

			// 固定の文字を表示
			canvas.drawText("記録", bkImg_w / 2 - dipPx(170), dipPx(130), paint);
			// ここで表示させる文字のサイズを決める
			// スコア表示
			paint.setTextSize(100);

			// Double arithmetic, so text reads like "370.0m": meter2 12000 with gake 4150 and
			// DpiRitu 2.0 gives (12000 - 8300) / 10. It is negative before the cliff.
			canvas.drawText(
					(meter2 - (gake * DpiRitu)) / 10 + "m",
					bkImg_w / 2 - dipPx(94), dipPx(140), paint);
			score = (meter2 - (gake * DpiRitu)) / 10;

			// サイドを黒に
			paint.setColor(Color.BLACK);
			// Covers everything right of the background image up to the display width.
			canvas.drawRect(bkImg_w, 0, dp_w, dp_h, paint);

			// 終了
			canvas.restore();
			holder.unlockCanvasAndPost(canvas);
			if (finishFlag == true) {
				// 終わったよ
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.rank.setVisibility(View.VISIBLE);
					}
				});

				// 一回だけ送信
				sendScoreFlag = false;
				finishFlag = false;
			}
			// 次の描画までの間隔
			try {
				// Only the flight branches change sleep, so after a jump the last flight value
				// keeps pacing later frames.
				Thread.sleep(sleep);
				roopCount += 1;
			} catch (Exception e) {

			}
		}
	}

	// ○ここから子供メソッド
	// キャラクターの動き
	class CharaMove {

		/**
		 * Sets the run-up's left limit (r * 2) and the touch-down height (wh - r).
		 */
		int r = dipPx(10);
		float g = 2; // 重力加速度

		public void view(Canvas canvas) {

			// Once landed is set, only the landing pose or the splash is drawn.
			if (landed) {
				if (state == 0) {
					canvas.drawBitmap(charaRun[0], (float) x, wh, paint);
				} else {
					canvas.drawBitmap(sibuki, (float) x, dp_h - dipPx(200),
							paint);
				}
			}
			// ジャンプ
			else if (jumpFlag) {
				// ジャンプの行き
				if (!jFlag) {
					// ジャンプの行きメーター
					jumpMove = true;
					// The run-up moves left by nextPosition, which run() keeps at 4 or more, until
					// the left limit starts the flight.
					x = x - nextPosition;
					// nextPositionを引く分だけ移動して
					if (x < r * 2) {
						x = r * 2;
					} // r * 2より左に行かないようにする

					// 飛ぶ一番初めの画像
					canvas.drawBitmap(charaPattern[0], (float) x, y, paint);

					// jFlag = trueで飛び終わりの条件
					if (x <= r * 2) {
						jFlag = true;
						jumpMove = false;
						// The jump sound plays on the frame the run-up ends.
						sId = soundPool.play(jumpSoundId, 1.0f, 1.0f, 1, 0, 1.0f); // ジャンプSE

					}
				}
				// ジャンプの帰り
				else {
					// 飛んだ後キャラの条件分け&X軸移動
					y += vy;
					vy += g;
					// 落下中
					if (vy > 0) {
						canvas.drawBitmap(charaPattern[4], (float) x, y, paint);
					} else {
						// animeSpeedごとにコマを進める
						if (i % animeSpeed == 0) {
							// Rising frames go 1, 2, 3 and then hold at 3, each held for
							// animeSpeed frames.
							if (charaNum < 3) {
								charaNum += 1; // charaNumを+1
							} else {
								charaNum = 3; // ループしないようにする
							}
							canvas.drawBitmap(charaPattern[charaNum], (float) x,
									y, paint);
						} else {
							// 1フレーム保持
							canvas.drawBitmap(charaPattern[charaNum], (float) x,
									y, paint);
						}
					}
					i++; // ループさせる回数
					// The character moves right by haba while the layers scroll by nextPosition.
					x = x + haba;

					// 終了処理
					if (y >= wh - r) {
						// Compares distance with the scaled thresholds. On the non-1280 layout
						// with DpiRitu 2.0, meter2 7000 is below 8000 and lands on the ground,
						// while 9000 passes the cliff at 8300 and splashes.
						if (meter2 < (meterSet1 * DpiRitu)) {
							canvas.drawBitmap(charaPattern[5], (float) x, wh,
									paint);
							state = 0;
						} else if (meter2 > (meterSet1 * DpiRitu)
								&& meter2 < (gake * DpiRitu)) {
							if ((meter2 - (gake * DpiRitu)) < 0) {
								canvas.drawBitmap(charaPattern[5], (float) x,
										wh, paint);
								state = 0;
							} else {
								state = 1;
								canvas.drawBitmap(sibuki, (float) x, dp_h
										- dipPx(200), paint);
								sId = soundPool.play(splashSoundId, 1.0f, 1.0f, 1, 0,
										1.0f); // 着水SE
							}
						} else {
							if(MainActivity.size==1280)
							{
								// On the 1280 layout the distance minus 320 * DpiRitu must also
								// pass the cliff: with DpiRitu 2.0, meter2 must reach 13340 + 640
								// = 13980 for water.
								if((meter2 - (DpiRitu * 320)) < (gake * DpiRitu)){
									canvas.drawBitmap(charaPattern[5], (float) x,
										wh, paint);
									state = 0;
								}
								else{
									state = 1;
									canvas.drawBitmap(sibuki, (float) x, dp_h
										- dipPx(200), paint);
									sId = soundPool.play(splashSoundId, 1.0f, 1.0f, 1, 0,
										1.0f); // 着水SE
								}
							}
							else{
								state = 1;
							canvas.drawBitmap(sibuki, (float) x, dp_h
									- dipPx(200), paint);
							sId = soundPool.play(splashSoundId, 1.0f, 1.0f, 1, 0,
									1.0f); // 着水SE
							}
							if(MainActivity.size==1280)
							{
								// Runs for both outcomes on this layout, so the shown distance
								// also drops by 320 * DpiRitu.
								meter2 = (int)(meter2 - (DpiRitu * 320));
							}
						}

						// Ends the jump. landed then makes run() slow the scroll to a stop.
						jumpFlag = false;
						// 地面に降りたのでまたジャンプできるようにね
						jFlag = false;
						jumpOn = false;
						i = 0;
						// From now on run() raises finishFlag and decays the scroll.
						landed = true;

					}

				}

			}
			// 走っている時
			else if (runFlag) {
				// 止まっている時は1枚絵にする
				if (nextPosition == 0) {
					// Shows the standing frame while the step is zero.
					canvas.drawBitmap(charaRun[0], (float) x, y, paint);
				} else {
					// runSpeedごとにコマを進める
					if (i % runSpeed == 0) {
						// charaNumが0から7でループさせる
						if (charaNum == 3) {
							// A footstep plays each time frame 3 advances, once per eight-frame
							// cycle.
							sId = soundPool.play(runSoundId, 1.0f, 1.0f, 1, 0,
									1.0f); // 足音SE
						}
						if (charaNum < 7) {
							charaNum += 1; // charaNumを+1
						} else {
							charaNum = 0; // 最初のコマに戻す
						}
						canvas.drawBitmap(charaRun[charaNum], (float) (x), y,
								paint);
					} else {
						// 1フレーム保持
						canvas.drawBitmap(charaRun[charaNum], (float) x, y,
								paint);
					}
				}
				i++; // ループさせる回数
					// 右端に走っていける
				if (x < (bkImg_w / 2.8)) {
					// The character walks right until x reaches bkImg_w / 2.8; e.g. runSpeed 14
					// moves it 2 dp per frame.
					if (runSpeed >= 20) {
						x += dipPx(1);
					} else if (runSpeed >= 10 && runSpeed < 20) {
						x += dipPx(2);
					} else {
						x += dipPx(4);
					}
				}

				// 走る回数の制限
				if (i > 5000) {
					// Keeps i from growing without limit while running.
					i = 0;
				}

				// 終了処理
				if (meter2 > (gake * DpiRitu)) {
					// 崖から落ちた時の水しぶき
					canvas.drawBitmap(sibuki, (float) x, dp_h - dipPx(200),
							paint);
					// 着水SE
					sId = soundPool.play(splashSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
					// Passing the cliff distance while still running counts as a fall into the
					// water.
					state = 1;
					jumpFlag = false;
					jFlag = false;
					jumpOn = false;
					i = 0;
					landed = true;
				}

			} else {
				// 通常表示の画像部分
				canvas.drawBitmap(charaRun[charaRunNum], (float) x, y, paint);
			}

		}

	}

	// 空の背景
	class BackgroundMove {
		Bitmap bitmap;
		BitmapDrawable drawable;

		public void view(Canvas canvas) {

			// 次に切り替わる画像番号取得(1)
			if (rndFlag1) {
				// After a wrap: count 4 gives image 5, a higher count picks from 5 to 7, and a
				// lower count from 1 to 3, since Math.random() * 3 is below 3.
				if (scroll_count == 4) {
					backImg1rnd = 5;
				} else if (scroll_count >= 5) {
					// 5-7
					backImg1rnd = (int) (Math.random() * 3 + 5);
				} else {
					// 1-3
					backImg1rnd = (int) (Math.random() * 3 + 1);
				}
				canvas.drawBitmap(backImg2[backImg1rnd], backImgx, 0, paint);
				rndFlag1 = false;
			}

			// Before the run starts the sky layer is pinned at x 0; after landing it keeps
			// scrolling by the decaying step.
			if (!runFlag && !jumpFlag) {
				if (landed) {
					backImgx = backImgx - nextPosition;
					// drawableで画像を表示
					canvas.drawBitmap(backImg2[backImg1rnd], backImgx, 0, paint);
				} else {
					canvas.drawBitmap(backImg2[backImg1rnd], 0, 0, paint);
				}
			} else {
				// drawableで画像を表示
				backImgx = backImgx - nextPosition;
				canvas.drawBitmap(backImg2[backImg1rnd], backImgx, 0, paint);
			}
		}

	}

	// 建物の背景
	class BackgroundMove2 {
		Bitmap bitmap;
		BitmapDrawable drawable;

		long mTime;

		public void view(Canvas canvas) {
			// The building layer moves to images 4 and then 5 to 7 one wrap earlier than the sky
			// layer.
			if (rndFlag2) {
				// 次に切り替わる画像番号を取得
				// 普通の絵がなくなったら
				if (scroll_count == 3) {
					backImg2rnd = 4;
				}
				// 5-7の背景
				else if (scroll_count >= 4) {
					backImg2rnd = (int) (Math.random() * 3 + 5);
				}
				// 1-3の背景
				else {
					backImg2rnd = (int) (Math.random() * 3 + 1);
				}

				rndFlag2 = false;
				// 入れ替え
				canvas.drawBitmap(backImg2[backImg2rnd], backImg2x, 0, paint);
			}
			// Places the building layer one image width right of the sky layer so the two tile
			// from the first frame.
			if (checkFlag == 0) {

				backImg2x = bkImg_w;
				checkFlag++;
				// drawableで画像を表示
				canvas.drawBitmap(backImg2[backImg2rnd], backImg2x, 0, paint);
			}

			// While idle and not landed this layer is neither moved nor drawn.
			if (!runFlag && !jumpFlag) {
				if (landed) {
					backImg2x = backImg2x - nextPosition;
					// drawableで画像を表示
					canvas.drawBitmap(backImg2[backImg2rnd], backImg2x, 0,
							paint);
				}

			} else {

				backImg2x = backImg2x - nextPosition;
				// drawableで画像を表示
				canvas.drawBitmap(backImg2[backImg2rnd], backImg2x, 0, paint);
				if (!landed && !jumpMove) {
					// Distance grows with the scroll, except during the run-up and after landing.
					// In flight, run() adds haba as well.
					meter2 += Math.abs(nextPosition);
				}

			}
		}
	}

	/**
	 * Called after both layers are drawn, so the new positions take effect on the next frame. E.g.
	 * width 720: when backImgx reaches -720 and backImg2x is 0, backImgx becomes 720.
	 */
	class bkImage {
		public void setImg() {
			if (backImgx <= bkImg_w * -1) {
				backImgx = backImg2x + bkImg_w;
				// Counts wraps of the sky layer only.
				scroll_count++;
				rndFlag1 = true;
			}

			if (backImg2x <= bkImg_w * -1) {
				backImg2x = backImgx + bkImg_w;
				rndFlag2 = true;
			}
		}
	}

	// dpをpxに変換
	public int dipPx(int dipValue) {
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		// Rounds half up: density 1.5 and 5 dp give 7.5 + 0.5 = 8 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
