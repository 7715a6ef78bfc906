package com.samsung.android.fc.framework.utils;

import com.samsung.android.fc.framework.share.ShareFileSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each entry is one Java-serialized object in its own file, and the file name is the key. Reads
 * give null or the default when the file is missing or unreadable.
 */
public class FileCache {

    private static final String TAG = "FileCache";

    private static final String CACHE_DIR = "/Family Square/cache";

    private static final int CACHE_ARRAY_MAX = 500; // Array 캐쉬 기본 크기

    public final static String KEY_GROUP_ID = "KEY_GROUP_ID";
    public final static String KEY_TIME_STAMP = "KEY_TIME_STAMP";

    public static void putInt(String fileName, int value) {
        save(fileName, value);
    }

    public static void putString(String fileName, String value) {
        save(fileName, value);
    }

    public static void putLong(String fileName, long value) {
        save(fileName, value);
    }

    /**
     * 파일캐쉬에서 데이터를 가져옵니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @return 있으면 데이터 내용을 없으면 defVale 을 리턴합니다.
     */
    public static int getInt(String fileName, int defVale) {
        int szValue;

        Object _result = getObj(fileName);

        if (_result != null) {
            // The file must hold an Integer, as putInt writes. A Long or String stored under this
            // key throws ClassCastException.
            szValue = (Integer) _result;
        } else {
            szValue = defVale;
        }

        return szValue;
    }

    /**
     * 파일캐쉬에서 데이터를 가져옵니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @return 있으면 데이터 내용을 없으면 defValue 을 리턴합니다.
     */
    public static String getString(String fileName, String defValue) {
        String result = defValue;

        Object _result = getObj(fileName);

        if (_result != null) {
            result = (String) _result;
        }
        return result;
    }

    /**
     * 파일캐쉬에서 데이터를 가져옵니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @return 있으면 데이터 내용을 없으면 defVale 을 리턴합니다.
     */
    public static long getLong(String fileName, long defVale) {
        long szValue;

        Object _result = getObj(fileName);

        if (_result != null) {
            // The file must hold a Long, as putLong writes. An Integer stored under the same key
            // throws ClassCastException.
            szValue = (Long) _result;
        } else {
            szValue = defVale;
        }

        return szValue;
    }

    /**
     * 캐쉬된 목록에 값을 추가합니다. 목록이 CACHE_ARRAY_MAX 를 넘으면 비우고 새로 시작합니다.
     *
     * @return 이미 있는 값이면 false
     */
    @SuppressWarnings("unchecked")
    public static boolean addLong(String fileName, Long value) {

        // The file must hold an ArrayList written by this method. Any other stored type throws
        // ClassCastException here or when elements are read.
        ArrayList<Long> arValue = (ArrayList<Long>) getObj(fileName);

        if (arValue == null) {
            arValue = new ArrayList<Long>();
        }

        // The list is reset only once its size passes 500, so it can reach 501 entries. The next
        // add then clears it and keeps just the new value.
        if (arValue.size() > CACHE_ARRAY_MAX) {
            arValue.clear();
            arValue.add(value);
            save(fileName, arValue);
            return true;
        }

        Iterator<Long> ar = arValue.iterator();
        while (ar.hasNext()) {
            Long item = ar.next();
            // Null-safe match. A duplicate returns false and does not rewrite the file.
            if (item == null ? value == null : item.equals(value)) {
                return false;
            }

        }
        arValue.add(value);
        save(fileName, arValue);
        return true;
    }

    /**
     * 캐쉬된 목록에 문자열을 추가합니다. 목록이 CACHE_ARRAY_MAX 를 넘으면 비우고 새로 시작합니다.
     *
     * @return 대소문자 구분 없이 이미 있는 값이면 false
     */
    @SuppressWarnings("unchecked")
    public static boolean addString(String fileName, String value) {

        ArrayList<String> arString = (ArrayList<String>) getObj(fileName);

        if (arString == null) {
            arString = new ArrayList<String>();
        }

        if (arString.size() > CACHE_ARRAY_MAX) {
            arString.clear();
            arString.add(value);
            save(fileName, arString);
            return true;
        }

        Iterator<String> ar = arString.iterator();
        while (ar.hasNext()) {
            // The match ignores case: with "Abc" stored, adding "abc" returns false and writes
            // nothing.
            if (ar.next().equalsIgnoreCase(value)) {
                return false;
            }

        }
        arString.add(value);
        save(fileName, arString);
        return true;
    }

    public static Object getObj(String fileName) {
        Object result = null;

        File cacheFile = getCacheFile(fileName);

        if (cacheFile.exists() == false) {
            return result;
        }

        FileInputStream fis = null;
        ObjectInputStream is = null;

        try {
            fis = new FileInputStream(cacheFile);
            is = new ObjectInputStream(fis);
            result = is.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 파일캐쉬를 삭제합니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @return 있는 경우 삭제 결과를 리턴하고, 없는 경우 true 를 리턴합니다.
     */
    public static boolean remove(String fileName) {

        File cacheFile = getCacheFile(fileName);
        if (cacheFile.exists()) {
            return cacheFile.delete();
        } else {
            // A missing file counts as a successful removal.
            return true;
        }
    }

    /**
     * 파일캐쉬를 저장합니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @param data : 캐쉬할 데이터
     */
    static public void save(String fileName, Object data) {
        File cacheFile = getCacheFile(fileName);
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // Opening the file truncates it, so every save replaces the whole value. A failure
            // here is only logged, and the partly written file later reads back as null.
            fos = new FileOutputStream(cacheFile);
            os = new ObjectOutputStream(fos);

            os.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 캐쉬 디렉토리가 없으면 만들고, 그 안의 캐쉬 파일을 리턴합니다.
     *
     * @param fileName : 캐쉬 파일 이름
     * @return the cacheFile
     */
    private static File getCacheFile(String fileName) {
        // The directory is created on every lookup, reads included, so save can open the file with
        // no separate setup step.
        File cacheDir = new File(ShareFileSystemManager.mSandboxDirPath, CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File cacheFile = new File(cacheDir, fileName);
        DLog.v(TAG, "getCacheFile", "" + cacheDir.getAbsolutePath());
        return cacheFile;
    }
}
