package com.elvanix.akashgangacourier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the screens: the network check, the password and AWB rules, and the image
 * files the camera, preview and upload go through.
 */
public class MyLibrary {

    /** Largest width or height, in pixels, of a photo loaded by handleSamplingAndRotationBitmap. */
    private static final int MAX_IMAGE_SIZE = 1024;

    /** JPEG quality of the copy written by compressImage. */
    private static final int JPEG_QUALITY = 80;

    /**
     * True only when there is an active network and it is connected; every screen checks this
     * before calling the service and shows nwErrorName otherwise.
     */
    public boolean isConnected(Context context) {
        // getSystemService may return null, which counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The password rule UserLogin checks before signing in: the password must not be empty.
     */
    public boolean validatePass(String password) {
        // Null counts as empty. Any other non-empty string passes, including one of only spaces.
        return password != null && password.length() > 0;
    }

    /**
     * The AWB number rule that Get, Save and Delete check on the POD and RTO screens: 1 to 18
     * digits, and not zero.
     */
    public boolean isValidAwb(String awbNumber) {
        // The regex runs first, so parseLong only ever sees digits. At most 18 digits always fits
        // in a long, so it cannot overflow. Leading zeros are allowed ("0012"), but all zeros
        // ("000") is refused. A null number throws NullPointerException.
        return awbNumber.matches("[0-9]{1,18}") && Long.parseLong(awbNumber) != 0;
    }

    /**
     * Creates an empty temporary file in the ".temp" folder of external storage (the folder is made
     * if missing). Callers delete the file at once and hand its path to the camera as EXTRA_OUTPUT.
     */
    public File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory(), ".temp");
        // exists() is checked first because mkdirs() also returns false when the folder is already
        // there.
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            throw new IOException("Cannot create folder " + tempDir);
        }
        // createTempFile needs a prefix of at least 3 characters. A null ext gives ".tmp".
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Reads the photo at the given Uri, sampled down so neither side is above MAX_IMAGE_SIZE, and
     * turned upright by its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        // First pass reads only the size, to choose the sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            // Each decode opens a new stream, because the first pass has already read this one.
            imageStream.close();
        }

        // Example: 4000x3000 gives 4, since 4000/4 = 1000 and 3000/4 = 750.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap img;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        try {
            img = BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            imageStream.close();
        }
        // An undecodable image reports sizes of -1 on the first pass, so the sample size stays 1
        // and this second decode returns null.
        if (img == null) {
            throw new IOException("Cannot decode image " + selectedImage);
        }

        return rotateImageIfRequired(context, img, selectedImage);
    }

    /** The smallest power of two that brings both sides down to MAX_IMAGE_SIZE or less. */
    private static int calculateInSampleSize(int width, int height) {
        int inSampleSize = 1;
        // Integer division, so a side exactly 2048 wide needs only 2 (2048/2 = 1024 is not above
        // the limit).
        while (width / inSampleSize > MAX_IMAGE_SIZE || height / inSampleSize > MAX_IMAGE_SIZE) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Rotates the bitmap by the EXIF orientation of the image at the Uri; unreadable EXIF means no turn. */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) {
        // Normal is the default, so EXIF that cannot be read leaves the image unturned.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        InputStream exifStream = null;
        try {
            exifStream = context.getContentResolver().openInputStream(selectedImage);
            ExifInterface ei = new ExifInterface(exifStream);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (exifStream != null) {
                try {
                    exifStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the three plain rotations are applied. Mirrored orientations fall to default and
        // are returned as they are.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // createBitmap can return the same bitmap. The source is recycled only when a new one was
        // made, so the returned bitmap is never recycled.
        if (rotatedImg != img) {
            img.recycle();
        }
        return rotatedImg;
    }

    /**
     * Decodes the image at filePath and writes a compressed JPEG copy named fileName to
     * <external storage>/Android/data/com.elvanix.akashgangacourier (made if missing). Returns the
     * copy's path, the imgpath + "/" + fileName that save, upload and preview read.
     */
    public String compressImage(String filePath, String fileName) throws IOException {
        Bitmap bitmap;
        InputStream in = new FileInputStream(filePath);
        try {
            // This decode does no sampling, so the whole image is held at full size.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + filePath);
        }

        String folderPath = Environment.getExternalStorageDirectory() + "/Android/data/com.elvanix.akashgangacourier";
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folderPath);
        }

        // An existing file of the same name is overwritten.
        String outPath = folderPath + "/" + fileName;
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            out.close();
        }
        return outPath;
    }
}
