package ween.wallpaper.fluffylivewallpaper;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

/**
 * One floating sprite: its position, size, scaled bitmap and motion values.
 */
public class FloatingItem {

    public  float positionX;
    public float positionY;
    float rotationSpeed;
    public Bitmap bitmap;
    int size;
    int height;
    float velocity;
    public static HashMap<Integer,Bitmap> bitmapCache;
    float fallSpeed;
    float angle;
    float swayAmount;




    /**
     * size is baseSize * displayDensity plus a random 0 to 20. For example, baseSize 40 and
     * density 1.5 give 60 to 79.
     */
    static FloatingItem create(float maxWidth, float maxHeight, Bitmap image, int mode, int speed, int baseSize, int swayLevel, float displayDensity){
         FloatingItem item = new FloatingItem();
        item.angle = 0;
         // The static cache is replaced by an empty map on every call, so it holds only the bitmap
         // made by the latest call.
         bitmapCache = new HashMap<>();
        // scale is not a certain value, quite interactive


        item.size = (int)((baseSize * (displayDensity)) + ((float) Math.random())*20);


        // Height over width, so the sprite keeps the image's shape. A 100 wide, 250 tall image
        // gives 2.5; a 300 wide, 200 tall image gives 0.67.
        float aspect = (float) image.getHeight() / image.getWidth();
        item.height = (int) (item.size * aspect);



        // sway level 20 is strong, 60 is mid, anything else is low
        if(swayLevel == 20)

            item.swayAmount =  (int)(  (Math.random() * 4)  - 2)  ;
       else if(swayLevel == 60)

            item.swayAmount= (int)( (Math.random() * 4) - 2)  ;

       else

            item.swayAmount= (int)((Math.random() * 5) - 3)  ;

        // Before this line, levels 20 and 60 give -2 to 1 (-2 only when random is exactly 0).
        // Other levels give -3 to 1. Halving the stored float turns level 20 into -1, -0.5, 0 or
        // 0.5.
        if(swayLevel==20)
            item.swayAmount /= 2;


        // Defaults for modes outside 1 to 8. X is bounded by maxWidth and Y by maxHeight.
        item.positionY =  (float) Math.random() * (maxHeight - item.size);
        item.positionX =  (float) Math.random() * (maxWidth - item.size);
        // start position depends on the spawn mode
        switch(mode){
            // Modes 1 and 2 shift Y up or down by half of maxHeight. Modes 3 and 4 shift X by half
            // of maxWidth. Modes 5 to 8 spread Y over maxWidth * 4/3 around 0 or maxHeight; for
            // example, maxWidth 900 gives Y from -600 to 600 in mode 5.
            case 1:
                item.positionY = ((float) Math.random() * (maxHeight - item.size)) - (maxHeight / 2);
                item.positionX = (float) Math.random() * (maxWidth - item.size);
                break;
            case 2:
                item.positionY = ((float) Math.random() * (maxHeight - item.size)) + (maxHeight/2);
                item.positionX = (float) Math.random() * (maxWidth - item.size);
                break;
            case 3:
                item.positionY = (float) Math.random() * (maxHeight - item.size);
                item.positionX = ((float) Math.random() * (item.size + maxWidth)) - (maxWidth / 2);
                break;
            case 4:
                item.positionY = (float) Math.random() * (maxHeight - item.size);
                item.positionX =  ((float) Math.random() * (item.size + maxWidth )) + (maxWidth / 2);
                break;

            case 5:
                item.positionY =   ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2);
                item.positionX =   ((float) Math.random() * (maxHeight)) - (maxHeight / 2);
                break;

            case 6:
                item.positionY =   ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2) + maxHeight;
                item.positionX =  ((float) Math.random() * (maxHeight)) - (maxHeight / 2) + maxWidth;

                // In mode 6, items that land above maxHeight are pushed right by half of maxHeight
                // plus baseSize.
                if(item.positionY < maxHeight) {
                    item.positionX = item.positionX + ((maxHeight / 2) + (baseSize));
                }
                break;

            case 7:
                item.positionY =   ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2);

                item.positionX =  ((float) Math.random() * (maxHeight)) - (maxHeight / 2) + maxWidth;
                break;

            case 8:
                item.positionY =  ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2) + maxHeight;
                item.positionX = ((float) Math.random() * (maxHeight)) - (maxHeight / 4);

                // In mode 8, items above maxHeight - 2 * baseSize are moved to negative X, at least
                // two sizes left of 0.
                if(item.positionY < (maxHeight - baseSize * 2)) {
                    item.positionX = -Math.abs(Math.abs(item.positionX) + (item.size * 2));
                }
                break;

        }

        // angle is -30 to 30, rotationSpeed 45 to 135, fallSpeed 90 to 270, and velocity is
        // speed * displayDensity plus 0 to 150.
        item.angle = ((float) Math.random() * 60) - 30;
        item.rotationSpeed =   ((float) Math.random() * 90) + 45;

        item.fallSpeed =   ((float) Math.random() * 180) + 90;
        item.velocity = (speed * (displayDensity)) + ((float) Math.random() * 150);

         item.bitmap = bitmapCache.get(item.size);
         if(item.bitmap == null){
              item.bitmap = Bitmap.createScaledBitmap(image,item.size, item.height, true);
              bitmapCache.put(item.size, item.bitmap);
          }
        return item;
    }

    /**
     * Same sizing and motion as the spawn-mode overload, but the item starts at the given
     * coordinates.
     */
    static FloatingItem create(Bitmap image, float positionX, float positionY, int speed, int baseSize, int swayLevel, float displayDensity){
        FloatingItem item = new FloatingItem();
        bitmapCache = new HashMap<>();
        item.angle = ((float) Math.random() * 60) - 30;

        item.size = (int)((baseSize * (displayDensity)) + ((float) Math.random())*20);

        float aspect = (float) image.getHeight() / image.getWidth();
        item.height = (int) (item.size * aspect);



        // sway level 20 is strong, 60 is mid, anything else is low
        if(swayLevel == 20)
            item.swayAmount =  (int)(  (Math.random() * 4)  - 2)  ;
        else if(swayLevel == 60)
            item.swayAmount= (int)( (Math.random() * 4) - 2)  ;
        else
            item.swayAmount= (int)((Math.random() * 5) - 3)  ;

        if(swayLevel==20)
            item.swayAmount /= 2;

        item.positionX = positionX;
        item.positionY = positionY;

        item.velocity = (speed * (displayDensity) ) + ((float) Math.random() * 150);

        item.rotationSpeed =   ((float) Math.random() * 90) + 45;
        item.fallSpeed =   ((float) Math.random() * 180)  + 90;
        item.bitmap = bitmapCache.get(item.size);
        if(item.bitmap == null){
            item.bitmap = Bitmap.createScaledBitmap(image,item.size, item.height, true);
            bitmapCache.put(item.size, item.bitmap);
        }

        return item;
    }

    void reset(int maxWidth, int maxHeight, int mode, int speed, int baseSize, Bitmap image, float displayDensity){
        // Adds up to 40 instead of 20. The particle takes the bitmap it is handed, scaled to the
        // new size and height.
        size = (int)((baseSize * (displayDensity)) + ((float) Math.random())*40);

        // aspect is taken from the new bitmap
        float aspect = (float) image.getHeight() / image.getWidth();
        height = (int) (size * aspect);
        bitmap = Bitmap.createScaledBitmap(image, size, height, true);

        angle = ((float) Math.random() * 60) - 30;

        switch(mode){
            case 1:
                // Mode 1 starts between 2 and 1 heights above the top. Mode 2 starts 1 to 2
                // heights below maxHeight.
                positionY = ((float) Math.random() * height) - (height * 2);
                positionX = (float) Math.random() * (maxWidth - size);
                break;
            case 2:
                positionY = height + ((float) Math.random() * height) + maxHeight;
                positionX = (float) Math.random() * (maxWidth - size);
                break;
            case 3:
                positionY = (float) Math.random() * maxHeight;
                positionX = ((float) Math.random() * size) - (maxWidth / 4);

                // Modes 3 and 4 nudge Y by half a height away from the top and bottom edges.
                if(positionY < height/2)
                    positionY += height/2;
                if(positionY > maxHeight - height)
                    positionY -= height/2;
                break;
            case 4:
                positionY = (float) Math.random() * maxHeight;
                positionX =  ((float) Math.random() * size) + maxWidth;

                if(positionY < height/2)
                    positionY += height/2;
                if(positionY > maxHeight - height)
                    positionY -= height/2;
                break;

            case 5:
                // In modes 5 to 8, Y spans maxWidth * 4/3 and X spans maxHeight, using integer
                // division. For example, maxWidth 1080 gives Y from -720 to 720.
                positionY = ((float) Math.random() * (maxWidth + (maxWidth / 3))) - ((maxWidth + (maxWidth / 3))/2);
                positionX =  ((float) Math.random() * (maxHeight))-(maxHeight / 2) ;
               Log.e("Y",String.valueOf(positionY));
                // In mode 5, items at Y of 0 or more start left of 0, at least two sizes off.
                if(positionY >= 0) {
                    positionX = -Math.abs(Math.abs(positionX) + (size * 2));
                    Log.e("X",String.valueOf(positionX));
                }
                break;

            case 6:

                positionY =   ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2) + maxHeight;
                positionX =  ((float) Math.random() * (maxHeight)) - (maxHeight / 2) + maxWidth;

                // In mode 6, items above maxHeight are pushed right by half of maxHeight plus
                // baseSize.
                if(positionY < maxHeight) {
                    positionX = positionX + ((maxHeight / 2) + (baseSize));
                }
                break;

            case 7:
                positionY =   ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2) ;
                positionX =   ((float) Math.random() * (maxHeight))- (maxHeight / 2) + maxWidth;

                // In mode 7, items with positive Y are pushed a further maxWidth to the right.
                if(positionY > 0) {
                    positionX = positionX + maxWidth;
                }
                break;

            case 8:
                positionY =  ((float) Math.random() * (maxWidth+(maxWidth/3))) - ((maxWidth+(maxWidth/3))/2) + maxHeight;
                positionX = ((float) Math.random() * (maxHeight)) - (maxHeight / 4);

                // In mode 8, items above maxHeight get a negative X.
                if(positionY < (maxHeight)) {
                    positionX = -Math.abs(positionX + (baseSize));
                }
                break;
        }


        rotationSpeed =   ((float) Math.random() * 90) + 45;
            fallSpeed =   ((float) Math.random() * 180) + 90;
        velocity = (speed * (displayDensity) ) + ((float) Math.random() * 150);
    }

}
