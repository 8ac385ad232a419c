/*
 * Loads one image from a path list by packing inputs into an index: grip state in bits 2–3, finger
 * direction in bit 1 and aluminium fingertip in bit 0, each only when enabled at construction.
 * setImagePaths must be called first, with the paths ordered to match that layout. With grip
 * caching on, the last image per grip state is reused while the full index repeats.
 */
package com.valrovio.shared.impl.packages.twofg.gui.imageread;

import com.valrovio.shared.libraries.general.U;

import java.awt.Image;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelector {
    private boolean useGripDetect;
    private boolean useFingerDirection;
    private boolean useFingerMaterialAluminium;

    private boolean cachedGripDetect;

    /**
     * Keyed by the grip-state bits, it holds the index whose image sits in imageCache under the
     * same key.
     */
    private Map<Integer, Integer> cached = new HashMap<>();
    private Map<Integer, Image> imageCache = new HashMap<>();

    private List<ImagePath> imagePaths;
    private Integer scaleHeight = null;
    /**
     * Selects the index bits that form the cache key; the masked value is always shifted right by
     * 2.
     */
    private int cacheKeyMask = 0b1100;

    public ImageSelector(boolean useFingerDirection, boolean usefingerMaterialAluminium) {
        this.useFingerDirection = useFingerDirection;
        this.useFingerMaterialAluminium = usefingerMaterialAluminium;
    }

    public ImageSelector(boolean usefingerMaterialAluminium) {
        this(false, usefingerMaterialAluminium);
    }

    public ImageSelector(boolean useGripDetect, boolean useFingerDirection, boolean usefingerMaterialAluminium) {
        this.useGripDetect = useGripDetect;
        this.useFingerDirection = useFingerDirection;
        this.useFingerMaterialAluminium = usefingerMaterialAluminium;
    }

    public Image loadImage(boolean fingerDirectionOutward, boolean aluminumFingertip) {
        return loadImage(null, fingerDirectionOutward, aluminumFingertip);
    }

    public Image loadImage(GripDetectState gripDetected, boolean fingerDirectionOutward, boolean aluminumFingertip) throws IllegalStateException {

        // Example with all flags on: INT_GRIP_DETECT, outward and aluminium give 0b1000|0b10|0b01
        // = 11, and the cache key is (11 & 0b1100)>>2 = 2. gripDetected is read only when
        // useGripDetect is set.
        int index = 0b0000;
        if(useGripDetect) index |= gripDetected.getFlag()<<2;
        if(useFingerDirection) index|= fingerDirectionOutward ? 0b10 : 0b00;
        if(useFingerMaterialAluminium) index|= aluminumFingertip ? 0b01 : 0b00;

        if(index >= imagePaths.size()) throw new IllegalStateException("index="+index+" is >= imageLoaders.size()="+imagePaths.size());
        final ImagePath imagePath = imagePaths.get(index);
        final Integer cacheKey = (index&cacheKeyMask)>>2;

        if(cachedGripDetect) {
            Integer cachedVal = cached.get(cacheKey);
            // A hit needs the same full index, so a changed direction or material under the same
            // grip state reloads the image and replaces the entry.
            if(cachedVal!=null && cachedVal == index) {
                return imageCache.get(cacheKey);
            }
        }

        Image image;
        String path = imagePath.getImagePath().getPath();
        // Without a scale height the image loads at its own size; otherwise -1 is passed as the
        // width along with the set height.
        if(scaleHeight==null) image = U.getImage(path);
        else image = U.getScaledImage(path, -1, scaleHeight);

        if(image==null) throw new IllegalStateException("imagePaths["+index+"] return null");

        if(cachedGripDetect) {
            cached.put(cacheKey, index);
            imageCache.put(cacheKey, image);
        }

        return image;
    }

    public void setImagePaths(List<ImagePath> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setScaleHeight(int height) {
        this.scaleHeight = height;
    }

    public void setCachedGripDetect(boolean cachedGripDetect) {
        this.cachedGripDetect = cachedGripDetect;
    }

    public void setCacheMask(int keyMask, int valMask) {
        cacheKeyMask = keyMask;
    }

}
