/*
 * Keeps an Android Matrix together with cached translation, uniform scale and rotation values read
 * back from it, so callers can query pan, zoom and angle without decomposing the matrix. Each
 * mutator post-concatenates a change onto the matrix and then refreshes only the cached values
 * that change could affect. setState goes the other way and rebuilds the matrix from the four
 * values. The static tolerance helpers back equals, which treats two instances as equal when all
 * four cached values agree within 0.001.
 */
package app.imagematrix;

import android.graphics.Matrix;

public class ImageMatrix {
    private final Matrix matrix = new Matrix(); // the actual mutable matrix
    /**
     * Scratch buffer reused by refreshFromMatrix so no array is allocated on each update.
     */
    private final float[] matrixValues = new float[9]; // the sub-values of the internal matrix, used internally
    private float rotation;   // extracted from the internal matrix
    private float scale = 1;  // extracted from the internal matrix
    private float transX;     // extracted from the internal matrix
    private float transY;     //extracted from the internal matrix

    /**
     * @return the x translation of the matrix
     */
    public float getTransX() {
        return transX;
    }

    /**
     * @return the y translation of the matrix
     */
    public float getTransY() {
        return transY;
    }

    /**
     * @return the scale of the matrix
     */
    public float getScale() {
        return scale;
    }

    /**
     * @return the rotation of the matrix
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Copies both the cached values and the matrix, so the two stay consistent in the target.
     */
    public void copyFrom(ImageMatrix other) {
        transX = other.transX;
        transY = other.transY;
        scale = other.scale;
        rotation = other.rotation;
        matrix.set(other.matrix);
    }

    /**
     * For a matrix of scale s and angle a, the skew-x and scale-y cells hold -s·sin a and s·cos a.
     * Their hypotenuse therefore gives s, and atan2 of skew-y over scale-y gives a, converted to
     * degrees.
     */
    private void refreshFromMatrix(boolean calculateScale, boolean calculateRotation) {
        matrix.getValues(matrixValues);
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
        if (calculateScale) {
            scale = (float) Math.hypot(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_Y]);
        }
        if (calculateRotation) {
            rotation = (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_Y]));
        }
    }

    /**
     * Turns the target zoom into a relative factor about the pivot. For example, a current scale
     * of 2 and a newZoom of 3 post-scale by 1.5. Rotation is not re-read because uniform scaling
     * keeps the angle.
     */
    public void zoomTo(float newZoom, float x, float y) {
        matrix.postScale(newZoom / scale, newZoom / scale, x, y);
        refreshFromMatrix(true, false);
    }

    public void zoomBy(float factor, float x, float y) {
        matrix.postScale(factor, factor, x, y);
        refreshFromMatrix(true, false);
    }

    /**
     * Shifts by the difference from the cached position; for example, transX 10 and newX 30
     * translate by 20.
     */
    public void translateTo(float newX, float newY) {
        matrix.postTranslate(-transX + newX, -transY + newY);
        refreshFromMatrix(false, false);
    }

    public void translateBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        refreshFromMatrix(false, false);
    }

    /**
     * @param angle the angle to which to rotate
     */
    public void rotateTo(float angle, float px, float py) {
        // Rotates by the difference from the cached angle, so a current rotation of 30 and an
        // angle of 90 post-rotate by 60 degrees about the pivot.
        matrix.postRotate(-rotation + angle, px, py);
        refreshFromMatrix(false, true);
    }

    public void rotateBy(float angle, float px, float py) {
        matrix.postRotate(angle, px, py);
        refreshFromMatrix(false, true);
    }

    public void copyMatrixTo(Matrix toMatrix) {
        toMatrix.set(matrix);
    }

    /**
     * Folds the angle into -180..180, so 370 becomes 10. It then rebuilds the matrix from identity
     * as scale, then rotate, then translate about the origin, and stores the inputs directly
     * instead of reading them back.
     */
    public void setState(float x, float y, float zoom, float rotation) {
        while (rotation < -180.0f) {
            rotation += 360.0f;
        }
        while (rotation > 180.0f) {
            rotation -= 360.0f;
        }
        transX = x;
        transY = y;
        scale = zoom;
        this.rotation = rotation;
        matrix.reset();
        if (scale != 1.0f) {
            matrix.postScale(scale, scale);
        }
        if (rotation != 0.0f) {
            matrix.postRotate(this.rotation);
        }
        matrix.postTranslate(transX, transY);
    }

    public ImageMatrix copy() {
        ImageMatrix that = new ImageMatrix();
        that.copyFrom(this);
        return that;
    }

    /**
     * Returns 1, -1 or 0, treating values within 0.001 of each other as equal.
     */
    public static int compareFloat(float aValue, float bValue) {
        return aValue > bValue + 0.001f ? 1 : (aValue < bValue - 0.001f ? -1 : 0);
    }

    public static boolean nearlyEquals(float aValue, float bValue) {
        return aValue >= bValue - 0.001f && aValue <= bValue + 0.001f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageMatrix that = (ImageMatrix) o;

        return nearlyEquals(that.transX, transX)
                && nearlyEquals(that.transY, transY)
                && nearlyEquals(that.scale, scale)
                && nearlyEquals(that.rotation, rotation);
    }

    @Override
    public int hashCode() {
        // Both +0.0f and -0.0f compare equal to +0.0f, so either signed zero contributes 0 instead
        // of its own bit pattern.
        int result = (transX != +0.0f ? Float.floatToIntBits(transX) : 0);
        result = 31 * result + (transY != +0.0f ? Float.floatToIntBits(transY) : 0);
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        result = 31 * result + (rotation != +0.0f ? Float.floatToIntBits(rotation) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "{" +
                "x=" + transX +
                ",y=" + transY +
                ",zoom=" + scale +
                ",rotation=" + rotation +
                "}";
    }
}
