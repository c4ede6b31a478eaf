/*
 * Static helpers for the app: a permission check, formatting of epoch milliseconds into year,
 * month, day and time text with localized month names, show and hide animations, sharing,
 * EXIF-based place and flag lookups, MIME type lookup, and folder-name and broadcast-action
 * constants that ReadPhoto uses. Each calendar helper builds a fresh Calendar in the default time
 * zone, so the same value can format differently on devices set to other zones.
 */
package com.velnetor.os13.photofree.until;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;

import com.velnetor.os13.photofree.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OtherUntil {


    /**
     * Returns true when the permission is not granted, so a true result means the caller still has
     * to request it.
     */
    public static boolean checkPer(Context context, String per){
        return ActivityCompat.checkSelfPermission(context, per)!=
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * getYear and getYears read the same field, one returning it as text and the other as a
     * number.
     */
    public static String getYear(long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
    public static int getYears(long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Gives "<month name> <year>", with the month name coming from monthToString.
     */
    public static String getMonth(Context c,long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return monthToString(c,calendar.get(Calendar.MONTH)) +" "+ calendar.get(Calendar.YEAR);
    }
    /**
     * Gives "<month name> <day>, <year>", with the day not padded.
     */
    public static String getDay(Context c,long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return monthToString(c,calendar.get(Calendar.MONTH)) +" "+ calendar.get(Calendar.DAY_OF_MONTH) +", "+ calendar.get(Calendar.YEAR);
    }
    /**
     * Gives "<day> <month name> <year>", which puts the day first, unlike getDay.
     */
    public static String longToDate(Context c, long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar.get(Calendar.DAY_OF_MONTH) +" "+monthToString(c,calendar.get(Calendar.MONTH)) +" "+ calendar.get(Calendar.YEAR);
    }
    /**
     * Uses a 24-hour clock with both parts padded to two digits, so 9:05 in the evening gives
     * 21:05 and 7:03 in the morning gives 07:03.
     */
    public static String longToTime(long l){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return num2String(calendar.get(Calendar.HOUR_OF_DAY))+":"+num2String(calendar.get(Calendar.MINUTE));
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 gives 07, while 12 stays 12.
     */
    private static String num2String(int i){
        return (i > 9) ? i+"":"0"+i;
    }

    /**
     * month is a zero-based Calendar.MONTH value, where 0 is January. Every value outside 0..10
     * falls through to December.
     */
    private static String monthToString(Context c,int month){
        String s = "";
        switch (month){
            case 0:
                s = c.getResources().getString(R.string.january);
                break;
            case 1:
                s = c.getResources().getString(R.string.february);
                break;
            case 2:
                s = c.getResources().getString(R.string.march);
                break;
            case 3:
                s = c.getResources().getString(R.string.april);
                break;
            case 4:
                s = c.getResources().getString(R.string.may);
                break;
            case 5:
                s = c.getResources().getString(R.string.june);
                break;
            case 6:
                s = c.getResources().getString(R.string.july);
                break;
            case 7:
                s = c.getResources().getString(R.string.august);
                break;
            case 8:
                s = c.getResources().getString(R.string.september);
                break;
            case 9:
                s = c.getResources().getString(R.string.october);
                break;
            case 10:
                s = c.getResources().getString(R.string.november);
                break;
            default:
                s = c.getResources().getString(R.string.december);
                break;
        }
        return s;
    }


    //anim
    private static void anim(View v, Animation a, boolean hide){
        // The visibility changes only in onAnimationEnd, so the view keeps its current state while
        // the animation runs. Hiding uses INVISIBLE, which keeps the view's layout space. Setting
        // this listener replaces any earlier listener on the same Animation.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hide) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        v.startAnimation(a);
    }
    /**
     * Loads the animation resource by id with the view's own context, then runs it; hide picks the
     * visibility the view takes once the animation ends.
     */
    public static void anim(View v,int id, boolean hide){
        Animation a = AnimationUtils.loadAnimation(v.getContext(),id);
        anim(v,a,hide);
    }



    /**
     * The path is parsed as a URI exactly as given and the type is fixed to JPEG; a chooser lets
     * the user pick the receiving app.
     */
    public static void sharePhoto(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }

    public static final String F_HIDDEN = ".hidden";
    /**
     * ReadPhoto uses this as the name of the deleted-items folder, and delPhoto checks for it in a
     * path to spot items that are already inside that folder.
     */
    public static final String F_DELETE = ".delete";


    /**
     * Reverse-geocodes the EXIF GPS position and returns the first address line of the first
     * match. A missing position, no match, or an IOException from the geocoder all give an empty
     * string.
     */
    public static String getAddress(Context context, ExifInterface exifInterface) {

        Geocoder geocoder=new Geocoder(context, Locale.getDefault());
        try {
            double[] latLon=exifInterface.getLatLong();
            if (latLon!=null){
                List<Address> addressList=geocoder.getFromLocation(latLon[0],latLon[1], 1);
                if (addressList!=null && addressList.size()>0) {
                    return addressList.get(0).getAddressLine(0);
                }
            }
        }catch (IOException ex){

        }
        return "";
    }
    /**
     * Prefers "subAdminArea, adminArea", then adminArea alone, then the country name, which can
     * itself be null. A missing position, no match, or an IOException give an empty string.
     */
    public static String getAddressCountry(Context context,ExifInterface exifInterface) {

        Geocoder geocoder=new Geocoder(context,Locale.getDefault());
        try{
            double[] latLon=exifInterface.getLatLong();
            if (latLon!=null) {
                List<Address> addressList=geocoder.getFromLocation(latLon[0],latLon[1],1);
                if (addressList!=null && addressList.size()>0){
                    String subAdminArea = addressList.get(0).getSubAdminArea();
                    String adminArea = addressList.get(0).getAdminArea();
                    String countryName = addressList.get(0).getCountryName();
                    if (subAdminArea != null && adminArea != null) {
                        return subAdminArea + ", " + adminArea;
                    } else if (adminArea != null) {
                        return adminArea;
                    } else
                        return countryName;
                }
            }
        } catch (IOException ex){
        }
        return "";
    }

    /**
     * True only when the orientation tag is exactly the string "8"; a missing tag gives false.
     */
    public static boolean isSelfies(ExifInterface exifInterface){
        String s = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        return (s != null) && s.equals("8");
    }

    /**
     * The ratio is parsed as a float and counts only when above 1. A missing tag gives false, and
     * a value that Float cannot parse throws NumberFormatException.
     */
    public static boolean isZoom(ExifInterface exifInterface){
        String s = exifInterface.getAttribute(ExifInterface.TAG_DIGITAL_ZOOM_RATIO);
        return s != null && Float.parseFloat(s) > 1;
    }

    /**
     * Looks the type up by the URL's extension. An unknown extension makes MimeTypeMap return
     * null, which becomes an empty string, so callers never receive null.
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        if (type == null)
            type = "";
        return type;
    }

    /**
     * These are the broadcast actions ReadPhoto sends: ACTION_DEL carries the item list as JSON
     * under "data", and ACTION_REC carries the recovered item's original path.
     */
    public static final String ACTION_DEL = "action_del";
    public static final String ACTION_REC = "action_rec";
}
