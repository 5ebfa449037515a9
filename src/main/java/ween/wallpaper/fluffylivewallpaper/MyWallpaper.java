/*
 * Runs an Android live wallpaper that draws a background image with image particles drifting
 * across it in one of eight directions. Each engine reads its settings from several
 * SharedPreferences files in initialize(). That method loads the particle bitmaps, fills the
 * particle list and scales the background. Surface size changes and the first few visibility gains
 * call it. A Handler message with what 0 drives the loop: each one draws a frame and, while
 * visible, queues the next. The stored "vi" flag tells drawFrame() to skip motion on the first
 * frame after the wallpaper was hidden.
 */
package ween.wallpaper.fluffylivewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each engine the system requests is a fresh LiveEngine.
 */
public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    /**
     * State is rebuilt by initialize() and read every frame by drawFrame() and the move methods,
     * all on the thread that owns the handler.
     */
    public class LiveEngine extends Engine {
        /**
         * Live particles; the list starts at density entries, grows with touches and shrinks back
         * toward density + 10 as particles leave the screen.
         */
        ArrayList<FloatingItem> floatingItems;
        Matrix matrix;
        ArrayList<Bitmap> particleItems;
        /**
         * Direction selector, 1 to 8, that picks the move method in drawFrame(); other values
         * leave particles still.
         */
        int type;
        /**
         * How many particle_N drawables are considered, starting at particle_1.
         */
        int pn;
        /**
         * Number of particles spawned by initialize(); density + 10 is also the size above which
         * exiting particles are dropped instead of recycled.
         */
        int density;
        int wallpaper;
        int speed;
        int size;
        Bitmap particleImage;
        long startTime;
        float displayDensity;
        Bitmap background;
        /**
         * Timestamp of the previous frame, used to turn wall time into per-frame movement.
         */
        long lastTime;
        Bitmap temp, overlay, extra;
        /**
         * Days from today's midnight to December 25, set in onVisibilityChanged().
         */
        int day = 0;
        Calendar today;
        Calendar xmasDate;

        /**
         * Writing "1" here restarts the visibility counter for every new engine, so each engine
         * re-initializes on its first three visibility gains.
         */
        LiveEngine() {

            // Counter of visibility changes that still trigger a full re-initialization
            getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", "1").apply();

            floatingItems = new ArrayList<FloatingItem>();
            matrix = new Matrix();
            particleItems = new ArrayList<Bitmap>();
            displayDensity = getResources().getDisplayMetrics().density;

            // Message 0 draws one frame and queues the next with no delay, so frames follow one
            // another as fast as the looper handles them while the wallpaper is visible.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        drawFrame();
                        if (isVisible()) {
                            handler.sendEmptyMessageDelayed(0, 0);
                        }
                    }
                }
            };

        }

        Handler handler;
        Paint bitmapPaint;
        Paint paint;

        /**
         * Reads all settings, loads bitmaps, respawns particles and draws one frame.
         * Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
         * on a non-numeric preference, and both callers catch that type.
         */
        private void initialize() {

            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAntiAlias(true);

            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setTextSize(300f);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));

            // Custom-mode values first; the preset branch below overwrites them when the
            // "activity" type is "1".
            type = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1"));
            pn = Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PN", getString(R.string.particle_num)));
            density = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", getString(R.string.low)));
            wallpaper = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("BG", "1"));
            speed = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", getString(R.string.slow)));
            size = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", getString(R.string.small)));

            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            // Preset mode: the chosen preset fixes direction, size, density, speed, particle count
            // and background together, and an unknown preset keeps the custom values read above.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")) {

                type = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("pw", "1"));

                // Each preset number is also the direction, because type doubles as the switch key
                // here and in drawFrame().
                switch (type) {
                    case 1: {
                        size = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        pn = 2;
                        wallpaper = 1;
                    }
                    break;
                    case 2: {
                        size = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        pn = 3;
                        wallpaper = 2;
                    }
                    break;
                    case 3: {
                        size = Integer.parseInt(getString(R.string.big));
                        density = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.medium));
                        pn = 5;
                        wallpaper = 3;

                    }
                    break;
                    case 4: {
                        size = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.slow));
                        pn = 2;
                        wallpaper = 4;
                    }
                    break;
                    case 5: {
                        size = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        pn = 4;
                        wallpaper = 5;
                    }

                    break;
                    case 6: {
                        size = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.high));
                        speed = Integer.parseInt(getString(R.string.slow));
                        pn = 6;
                        wallpaper = 6;
                    }
                    break;
                    case 7: {
                        size = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        pn = 5;
                        wallpaper = 1;
                    }
                    break;
                    case 8: {
                        size = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        pn = 6;
                        wallpaper = 2;
                    }
                    break;
                }

                // Preset mode loads every particle_1..particle_pn drawable; for example, preset 3
                // loads particle_1 to particle_5.
                particleItems = new ArrayList<Bitmap>();

                for (int i = 0; i < pn; i++)
                    particleItems.add(particleImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName())));

            }

            //For particle selection
            particleFlags = new boolean[pn];
            // Custom mode keeps only particles whose "PNN_i" flag is 1, with unset flags counting
            // as selected, so the list may end up empty. With an "activity" type other than "0" or
            // "1", the previous list is kept.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("0")) {
                particleItems = new ArrayList<Bitmap>();

                for (int i = 0; i < pn; i++) {
                    // Preference keys are 0-based while drawable names are 1-based: "PNN_0"
                    // controls particle_1.
                    if (Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PNN_" + i, "1")) == 1)
                        particleItems.add(particleImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName())));

                }

            }

            // Clearing first makes each call start from exactly density particles, dropping any
            // added by touches. Spawning is skipped on an empty list, where picking a random
            // bitmap would index past the end.
            floatingItems.clear();
            if (particleItems.size() > 0) spawnParticles(density);
            // Resetting lastTime keeps the first frame's dt near zero after a re-initialize.
            startTime = System.currentTimeMillis();
            lastTime = startTime;
            // The background drawable is named "bg" plus the wallpaper number, for example "bg3".
            background = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + wallpaper, "drawable", getPackageName()));

            // Before the surface size is known both screen sizes are 0, the scale is 0, and
            // createScaledBitmap rejects the 0x0 size with IllegalArgumentException, which the
            // callers catch.
            float scaleFactor = getScale(background.getWidth(), background.getHeight(), screenWidth, screenHeight);
            background = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scaleFactor), (int) (background.getHeight() * scaleFactor), true);

            drawFrame();
        }

        // Scale factor for fitting the background to the screen
        private float getScale(int orginalWidth, int originalHeight, int resizeWidth, int resizeHeight) {
            // Returns a factor that makes the image cover the whole screen, cropping the overflow.
            // Example: 1080x1920 on 720x1280 gives max(0.667, 0.667) = 0.667. For 2000x1000 on
            // 1080x1920 the height branch gives 1.92, scaling to 3840x1920.
            if (orginalWidth >= resizeWidth && originalHeight >= resizeHeight) {
                return Math.max((float) resizeWidth / orginalWidth, (float) resizeHeight / originalHeight);
            } else if (orginalWidth <= resizeWidth && originalHeight <= resizeHeight) {
                return Math.max((float) resizeWidth / orginalWidth, (float) resizeHeight / originalHeight);
            } else if (orginalWidth > resizeWidth && originalHeight <= resizeHeight) {
                return (float) resizeHeight / originalHeight;
            } else if (originalHeight > resizeHeight && orginalWidth <= resizeWidth) {
                return (float) resizeWidth / orginalWidth;
            }
            return 1.0f;
        }


        int screenWidth, screenHeight;
        /**
         * One slot per particle image, sized by pn on every initialize().
         */
        boolean[] particleFlags;

        /**
         * Draws one frame: background, then motion, then particles. lockCanvas returns null when
         * the surface is not ready, and then the frame is skipped without touching lastTime.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Clearing with PorterDuff.Mode.CLEAR wipes the previous frame before the
                // background is redrawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Matrix m = new Matrix();
                // Centers the oversized background; a negative offset crops equally on both sides.
                // Example: 800 px wide on 720 gives dx = -40.
                int dx = (screenWidth - background.getWidth()) / 2;
                int dy = (screenHeight - background.getHeight()) / 2;
                m.setTranslate(dx, dy);
                canvas.drawBitmap(background, m, bitmapPaint);
                long currentTime = System.currentTimeMillis();
                // dt is in seconds. lastTime advances even when motion is skipped, so after 10 s
                // hidden the 10 s gap is not applied as one jump; at 100 px/s that would be 1000
                // px.
                float dt = (currentTime - lastTime) / 1000f;
                lastTime = currentTime;

                // Particles only move when the wallpaper was not hidden since the last frame
                if (getSharedPreferences("visibility", MODE_PRIVATE).getInt("vi", 0) == 0) {
                    for (int i = 0; i < floatingItems.size(); i++) {
                        final FloatingItem particle = floatingItems.get(i);
                        // Every move method advances position by velocity * dt, wraps or drifts
                        // sideways, and recycles a particle that has passed the far edge.
                        switch (type) {
                            case 1: {
                                moveDown(particle, dt, i);
                            }
                            break;
                            case 2: {
                                moveUp(particle, dt, i);
                            }
                            break;
                            case 3: {
                                moveRight(particle, dt, i);
                            }
                            break;
                            case 4: {
                                moveLeft(particle, dt, i);
                            }
                            break;
                            case 5: {
                                moveDiagonalDownRight(particle, dt, i);
                            }
                            break;
                            case 6: {
                                moveDiagonalUpLeft(particle, dt, i);
                            }
                            break;
                            case 7: {
                                moveDiagonalDownLeft(particle, dt, i);
                            }
                            break;
                            case 8: {
                                moveDiagonalUpRight(particle, dt, i);
                            }

                        }

                    }
                }

                for (int i = 0; i < floatingItems.size(); i++) {
                    final FloatingItem particle = floatingItems.get(i);
                    // Rotation is always on in preset mode and follows the "rotation" preference
                    // in custom mode; the preference is re-read for each particle on every frame.
                    if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1") || Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0")) == 1) {
                        // Moves the bitmap center to the origin, rotates by angle degrees, then
                        // moves it to its screen position plus half its size. That spins the
                        // particle about its center rather than its top-left corner.
                        matrix.setTranslate(-particle.size / 2, -particle.height / 2);
                        matrix.postRotate(particle.angle);
                        matrix.postTranslate(particle.size / 2 + particle.positionX, particle.height / 2 + particle.positionY);
                    } else matrix.setTranslate(particle.positionX, particle.positionY);
                    canvas.drawBitmap(particle.bitmap, matrix, null);
                }
                // Clears the hidden flag only after a frame is drawn, so exactly one frame after a
                // return to view skips motion.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 0).apply();
                // An IllegalArgumentException from posting is swallowed, so the caller goes on and
                // the handler can still queue the next frame.
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException e) {
                }
            }

        }

        /**
         * Falls down. Unlike the other seven move methods, it changes nothing while the wallpaper
         * is not visible.
         */
        private void moveDown(final FloatingItem f, float dt, int index) {
            if (isVisible()) {
                // The replacement bitmap is picked before knowing whether the particle exits;
                // drawFrame() only calls this with a non-empty particle list.
                int p = (int) (Math.random() * particleItems.size());
                f.positionY += f.velocity * dt;
                // swayAmount is added once per frame, not scaled by dt, so horizontal drift
                // depends on the frame rate. Leaving one side re-enters from the other, one
                // particle width outside the screen.
                f.positionX += f.swayAmount;
                if (f.positionX < -f.size) f.positionX = screenWidth + f.size;
                else if (f.positionX > screenWidth + f.size) f.positionX = -f.size;
                // The particle must be two heights below the screen before it is recycled, so it
                // is fully off-screen even when rotated.
                if (f.positionY > screenHeight + f.height * 2) {
                    // Above density + 10 particles, the one at this index is dropped from the
                    // list, trimming extras added by touch. Example: density 30 with 45 particles
                    // trims on each exit until 40 remain.
                    if (floatingItems.size() > density + 10) {
                        floatingItems.remove(index);
                    }
                    // Recycles the particle in place with a random bitmap and the current settings
                    // instead of allocating a new one.
                    f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
                }

                f.angle += f.rotationSpeed * dt;
            }
        }

        /**
         * Mirrors moveDown upward; it exits once y falls below minus twice its height.
         */
        private void moveUp(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionY -= f.velocity * dt;
            f.positionX += f.swayAmount;
            if (f.positionX < -f.size) f.positionX = screenWidth + f.size;
            else if (f.positionX > screenWidth + f.size) f.positionX = -f.size;
            if (f.positionY < -f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);

                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Moves right with half the sway applied vertically and no vertical wrap; the exit test
         * uses twice the height as the margin on the x axis too.
         */
        private void moveRight(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX += f.velocity * dt;
            f.positionY += f.swayAmount / 2.0f;
            if (f.positionX > screenWidth + f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);
                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Moves left; the exit margin adds the particle width to twice its height because x is the
         * left edge.
         */
        private void moveLeft(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX -= f.velocity * dt;
            f.positionY += f.swayAmount / 2.0f;
            if (f.positionX < -f.size - f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);
                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);

            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Moves along both axes at the same speed, at 45 degrees, and is recycled once it passes
         * either the right or the bottom edge.
         */
        private void moveDiagonalDownRight(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX += f.velocity * dt;
            f.positionY += f.velocity * dt;
            {
                if (f.positionX > screenWidth + f.height * 2 || f.positionY > screenHeight + f.height * 2) {
                    if (floatingItems.size() > density + 10) {
                        floatingItems.remove(index);
                    }
                    f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);

                }
                f.angle += f.rotationSpeed * dt;
            }
        }

        /**
         * Diagonal up-left; either axis leaving past its near edge, with the size plus
         * double-height margin, recycles the particle.
         */
        private void moveDiagonalUpLeft(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX -= f.velocity * dt;
            f.positionY -= f.velocity * dt;
            if (f.positionY < -f.size - f.height * 2 || f.positionX < -f.size - f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);
                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Diagonal down-left; recycles on passing the bottom edge or the left margin.
         */
        private void moveDiagonalDownLeft(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX -= f.velocity * dt;
            f.positionY += f.velocity * dt;
            if (f.positionY > screenHeight + f.height * 2 || f.positionX < -f.size - f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);

                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Diagonal up-right; recycles on passing the top margin or the right edge.
         */
        private void moveDiagonalUpRight(final FloatingItem f, float dt, int index) {
            int p = (int) (Math.random() * particleItems.size());
            f.positionX += f.velocity * dt;
            f.positionY -= f.velocity * dt;
            if (f.positionY < -f.size - f.height * 2 || f.positionX > screenWidth + f.height * 2) {
                if (floatingItems.size() > density + 10) {
                    floatingItems.remove(index);

                }
                f.reset(screenWidth, screenHeight, type, speed, size, particleItems.get(p), displayDensity);
            }
            f.angle += f.rotationSpeed * dt;
        }

        /**
         * Appends n particles with random bitmaps using the current screen size and settings;
         * callers must ensure particleItems is non-empty.
         */
        void spawnParticles(int n) {
            for (int i = 0; i < n; i++) {
                int p = (int) (Math.random() * particleItems.size());
                floatingItems.add(FloatingItem.create(screenWidth, screenHeight, particleItems.get(p), type, speed, size, density, displayDensity));
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removing pending message 0 stops the frame loop before the bitmaps it draws are
            // recycled.
            handler.removeMessages(0);
            for (Bitmap b : particleItems)
                if (b != null) b.recycle();

            // Particle bitmaps may be the same objects as those in particleItems; nulling the
            // field keeps each particle from holding a recycled bitmap.
            for (FloatingItem p : floatingItems)
                if (p.bitmap != null) {
                    p.bitmap.recycle();
                    p.bitmap = null;
                }
            if (background != null) {
                background.recycle();
                background = null;
            }

            if (particleImage != null) {
                particleImage.recycle();
                particleImage = null;
            }

            if (temp != null) {
                temp.recycle();
                temp = null;
            }

            if (overlay != null) {
                overlay.recycle();
                overlay = null;
            }
            if (extra != null) {
                extra.recycle();
                extra = null;
            }

            // bitmapCache is a static field of FloatingItem, so clearing it here affects every
            // engine in the process. It is only cleared and nulled when it holds entries.
            if (FloatingItem.bitmapCache != null && FloatingItem.bitmapCache.size() > 0) {
                FloatingItem.bitmapCache.clear();
                FloatingItem.bitmapCache = null;
            }

            Log.e("TAG", "DESTROY");

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
            // Screen size must be stored before initialize(), which uses it to scale the
            // background and place particles.
            screenWidth = width;
            screenHeight = height;
            Log.e("Screen width and height", String.valueOf(width) + "  " + String.valueOf(height));
            // Each surface size change, such as a rotation, fully rebuilds the particles and
            // background.
            try {
                initialize();
            } catch (IllegalArgumentException i) {
                i.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the frame loop so no frame tries to lock the destroyed surface.
            handler.removeMessages(0);
            Log.e("TAG", "SURFACE");
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Interactivity defaults to on when the preference is unset.
            if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive", "1")) == 1) {
                // Only the initial touch-down adds a particle, at the touch point with a random
                // bitmap. The size check avoids choosing from an empty list.
                if (event.getAction() == MotionEvent.ACTION_DOWN && particleItems.size() > 0) {
                    try {
                        // Touch-added particles raise the count above density; they are trimmed
                        // only as particles leave the screen beyond density + 10.
                        floatingItems.add(FloatingItem.create(particleItems.get((int) (Math.random() * particleItems.size())), event.getX(), event.getY(), speed, size, density, displayDensity));
                    } catch (RuntimeException e) {

                    }
                }
            }
        }

        /**
         * Recomputes the Christmas countdown, then either restarts drawing or marks the wallpaper
         * as hidden and stops the loop.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Number of visibility gains so far for this engine's counter, starting at 1 from the
            // constructor.
            int visibleCount = Integer.parseInt(getSharedPreferences("cc", MODE_PRIVATE).getString("c", "1"));
            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            xmasDate = Calendar.getInstance();
            xmasDate.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
            xmasDate.set(Calendar.MILLISECOND, 0);
            // Whole days between the two midnights; 86,400,000 ms per day fits in an int.
            day = (int) (((xmasDate.getTimeInMillis() - today.getTimeInMillis())) / (1000 * 60 * 60 * 24));
            // After December 25 the difference is negative and 365 is added; for example, December
            // 27 gives -2 + 365 = 363.
            if (day < 0) day = day + 365;
            if (visible) {
                // Only while the counter is 1, 2 or 3 is a visibility gain followed by a full
                // initialize(); later gains resume with the existing particles and background.
                if (visibleCount < 4) {
                    try {
                        initialize();
                        // The counter is incremented only after a successful initialize(), so a
                        // failed attempt is retried on the next gain.
                        getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", String.valueOf(visibleCount + 1)).apply();
                    } catch (IllegalArgumentException i) {
                        i.printStackTrace();
                        // On failure the frame loop is not started, since the background may be
                        // missing.
                        return;
                    }
                }
                // Starts the frame loop; each handled message posts the next while the wallpaper
                // is visible.
                handler.sendEmptyMessage(0);
            } else {
                // Marks the wallpaper hidden so the first frame after it reappears skips motion
                // instead of applying the whole hidden interval as dt.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 1).apply();
                handler.removeMessages(0);

            }

        }


    }
}
