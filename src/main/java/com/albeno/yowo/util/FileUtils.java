/*
 * Static file helpers for sizes, draft video folders, serialized login objects, gallery export and
 * media merging. Each draft lives in a folder under the app's draft path, named by a generated id.
 * That folder holds <id>.mp4, a copy of the music file, the serialized MediaFile named <id>,
 * track.txt and an uploading.txt flag. createVideoItem builds the folder, and loadVideoItem,
 * getTrackFilePath, the flag helpers and deleteVideoFiles find it again. They take the video file
 * name between the last '/' and the last '.' as the id. Most I/O errors are printed and swallowed,
 * so callers see null, zero or partly written files instead of exceptions.
 */
package com.albeno.yowo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.common.util.SdCardUtil;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.model.AccessToken;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.model.UserInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 文件操作工具类
 *
 */
public class FileUtils
{

    /**
     * Only static members, so the class is never instantiated.
     */
    private FileUtils()
    {
    }

    /**
     * Sums a whole directory tree or a single file, then converts the byte count with convertSize,
     * so sizeType follows the 1 to 4 mapping there.
     */
    public static double getFileSize(String filePath, int sizeType)
    {
        File file = new File(filePath);
        long size = 0;
        try
        {
            if (file.isDirectory())
            {
                size = getDirectorySize(file);
            }   // if: file is a directory
            else
            {
                size = getFileLength(file);
            }   // else: file is a file
        }   // try:
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.logError("get file size faild");
        }   // catch
        
        // size is assigned only after a helper returns, so any exception in either branch leaves
        // it at 0 and the result is 0.0.
        return convertSize(size, sizeType);
    }

    // sizeType: 1 = B, 2 = KB, 3 = MB, 4 = GB
    private static double convertSize(final long size, final int sizeType)
    {
        // Rounds to two decimals by formatting and parsing back. For example, 1536 bytes with
        // sizeType 2 gives 1536 / 1024 = 1.5, formatted "1.50", returned as 1.5. Any sizeType
        // outside 1 to 4 returns 0. The format always uses a decimal point, as parsing needs.
        double convertSize = 0;
        DecimalFormat mFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

        switch (sizeType)
        {
            case 1:
                convertSize = (Double.valueOf(mFormat.format((double) (size))));
                break;
            case 2:
                convertSize = (Double.valueOf(mFormat.format(size / 1024.000)));
                break;
            case 3:
                convertSize = (Double.valueOf(mFormat.format(size / (1024.000 * 1024)))); // NOPMD
                break;
            case 4:
                convertSize = (Double.valueOf(mFormat.format(size / (1024.000 * 1024 * 1024)))); // NOPMD
                break;

            default:
                break;
        }   // switch:
        return convertSize;
    }   // method: convertSize()

    /**
     * The length is the byte count FileInputStream.available reports for a freshly opened stream,
     * and the stream is closed at once.
     */
    private static long getFileLength(File file) throws IOException
    {
        long fileLength = 0;
        FileInputStream fis = null;

        if (file.exists())
        {
            fis = new FileInputStream(file);
            fileLength = fis.available();
            fis.close();
        }   // if: file is already exists
        else
        {
            // A missing path is created here as an empty file, so asking for its size leaves an
            // empty file behind and returns 0.
            file.createNewFile();
            Logger.logError("file not exist");
        }   // else:file does not exist

        return fileLength;
    }   // method: getFileLength()

    /**
     * Recurses depth first through subdirectories and adds each file's length; an IOException from
     * any file ends the walk and propagates to getFileSize.
     */
    private static long getDirectorySize(File directoryFile) throws IOException
    {
        long allSize = 0;
        File[] fileList = directoryFile.listFiles();

        // listFiles gives null for a path that is not a readable directory, which counts as size
        // 0.
        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; ++i)
            {
                if (fileList[i].isDirectory())
                {
                    allSize += getDirectorySize(fileList[i]);
                }   // if: sub file is a directory call itself
                else
                {
                    allSize += getFileLength(fileList[i]);
                }   // else: sub file is a file then calc it's length
            }   // for:
        }   // if: not empty directory

        return allSize;
    }   // method: getDirectorySize()
    
    /**
     * 创建视频文件夹，复制原视频、音乐文件和 track.txt，
     * 并将视频实体序列化保存到该文件夹
     * @param originPath 原视频所在路径
     * @param videoTitle 视频标题
     * @param musicTitle 视频音乐标题
     * @param sourcePath 视频音乐路径
     * @return 视频存储实体
     */
    public static MediaFile createVideoItem(String originPath, String videoTitle, String musicTitle, String sourcePath, String timer){
        // The generated id names the draft folder, the copied <id>.mp4 and the serialized entity
        // <id>. This is why stripping the mp4 file name later recovers the folder.
        String info = IdGenerator.generateId();
        File folder = new File(YowoApplication.getInstance().getDraftPath()+File.separator+info+ File.separator);
        if(!folder.exists()){
            // mkdir creates only the last level, so the draft path itself must already exist for
            // this folder to appear.
            folder.mkdir();
        }
        File sourceFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+info+ File.separator+info+".mp4");
        File videoSource = new File(originPath);
        FileInputStream sourceStream;
        // A failed copy is only printed; the method continues and the MediaFile below still
        // records sourceFile's path.
        try {
            sourceStream = new FileInputStream(videoSource);
            FileOutputStream targetStream = new FileOutputStream(sourceFile);
            byte[] dataCache = new byte[8*1024];
            int length ;
            while((length = sourceStream.read(dataCache)) !=-1){
                targetStream.write(dataCache, 0, length);
            }
            sourceStream.close();
            targetStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // tag is read next as the path of the music file to copy; a successful copy replaces it
        // with the copy's path inside the draft folder.
        MediaFile mediaFile = new MediaFile(videoTitle,sourceFile.getAbsolutePath(),musicTitle,sourcePath,timer);
        
        try {
            File fileMusic = new File(mediaFile.tag);
            // The music copy keeps the original file name, placed inside the draft folder.
            File f = new File(YowoApplication.getInstance().getDraftPath()+File.separator+info,fileMusic.getName());
            FileInputStream sourceStream_1 = new FileInputStream(fileMusic);
             FileOutputStream targetStream_1 = new FileOutputStream(f);
             byte[] dataCache_1 = new byte[8*1024];
             int length_1 ;
             while((length_1 = sourceStream_1.read(dataCache_1)) !=-1){
                 targetStream_1.write(dataCache_1, 0, length_1);
             }
             sourceStream_1.close();
             targetStream_1.close();
             mediaFile.tag=f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The entity is serialized only after tag is updated, so the saved object holds the copied
        // music path whenever that copy succeeded.
        File targetFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+info+ File.separator+info);
        FileOutputStream dos;
        try {
            dos = new FileOutputStream(targetFile);
            ObjectOutputStream outputStream = new ObjectOutputStream(dos);
            outputStream.writeObject(mediaFile);
            outputStream.close();
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // StoragePaths.trackFile is copied under the fixed name track.txt, which is the name
        // getTrackFilePath resolves.
        File trackFile = new File(StoragePaths.trackFile);
        File targetTrackFile = new  File(YowoApplication.getInstance().getDraftPath()+File.separator+info+ File.separator + "track.txt");
        try {
            FileInputStream fis = new FileInputStream(trackFile);
            FileOutputStream fos = new FileOutputStream(targetTrackFile);
             byte[] buffer = new byte[8*1024];
             int length_1 ;
             while((length_1 = fis.read(buffer)) !=-1){
                 fos.write(buffer, 0, length_1);
             }
             fis.close();
             fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The flag goes into the folder derived from mediaFile.filePath's file name, so it lands
        // beside the copied video only when that name is the id.
        FileUtils.createUploadingFlag(mediaFile.filePath);
        
        return mediaFile;
    }

    /**
     * 读取序列化的视频实体
     * @param mediaPath 视频文件路径
     * @return 视频实体
     */
    public static MediaFile loadVideoItem(String mediaPath){
        String info = mediaPath.substring(mediaPath.lastIndexOf("/")+1, mediaPath.lastIndexOf("."));
        File file = new File(YowoApplication.getInstance().getDraftPath()+File.separator+info+ File.separator + info);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            ObjectInputStream input = new ObjectInputStream(fis);
            MediaFile mediaFile = (MediaFile)input.readObject();
            input.close();
            fis.close();
            // Returns the deserialized entity; a missing file, a bad stream or an unknown class
            // falls through to null.
            return mediaFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        
        return null;
    }
    
    public static void saveVideoToGallery(String originPath,Activity ac){
        
        // Nothing happens unless the card is reported mounted.
        if (SdCardUtil.isSdCardMounted())
        {
            try
            {
                // Copies go straight into the DCIM folder at the external storage root, under a
                // fresh generated id plus ".mp4", so repeated saves never overwrite each other.
                File tempFile =  new File(Environment.getExternalStorageDirectory()+"/DCIM/");
                tempFile.mkdirs();
                String videoTitle = IdGenerator.generateId();
                File fin =new File(originPath);
                File fout = new File(tempFile, videoTitle+".mp4");
                fout.createNewFile();
                
                FileInputStream in =  new FileInputStream(fin);
                OutputStream out =  new FileOutputStream(fout);  
                byte[] buffer = new byte[8*1024];  
                int number;  
                
                while((number = in.read(buffer)) != -1){
                    out.write(buffer,0,number);
                }
                
                in.close();
                out.close();
                
                // Asks the media scanner to scan the public DCIM directory path, with no MIME
                // types and no callback.
                MediaScannerConnection.scanFile(
                        YowoApplication.getInstance(),
                        new String[] {Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getPath() }, null, null);
                
                // Also broadcasts a scan request for the exact copied file; a failure in this step
                // is printed and does not undo the copy.
                try {
                     Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);      
                     Uri uri =Uri.fromFile(fout);
                     intent.setData(uri);  
                     ac.sendBroadcast(intent);
                    } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * Serializes the object to the private internal file user_info.txt, replacing earlier
     * contents; the write is skipped unless SdCardUtil reports the card mounted.
     */
    public static void saveUserInfo(UserInfo2 userInfo){
        if (SdCardUtil.isSdCardMounted()){
            FileOutputStream fos;
            try {
                fos = YowoApplication.getInstance().openFileOutput("user_info.txt", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(userInfo);
                os.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same pattern as saveUserInfo, writing the token to wechat_info.txt.
     */
    public static void saveWechatInfo(AccessToken accessToken){
        if (SdCardUtil.isSdCardMounted()){
            FileOutputStream fos;
            try {
                fos = YowoApplication.getInstance().openFileOutput("wechat_info.txt", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(accessToken);
                os.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null when the card is not reported mounted, the file is missing, or the stream
     * cannot be read or cast.
     */
    public static UserInfo2 loadUserInfo(){
        if (SdCardUtil.isSdCardMounted()){
            FileInputStream fis;
            try {
                fis = YowoApplication.getInstance().openFileInput("user_info.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                UserInfo2 userInfo = (UserInfo2)is.readObject();
                is.close();
                fis.close();
                return userInfo;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Reads wechat_info.txt the same way loadUserInfo reads user_info.txt, with the same null
     * cases.
     */
    public static AccessToken loadWechatInfo(){
        if (SdCardUtil.isSdCardMounted()){
            FileInputStream fis;
            try {
                fis = YowoApplication.getInstance().openFileInput("wechat_info.txt");
                ObjectInputStream is = new ObjectInputStream(fis);
                AccessToken accessToken = (AccessToken)is.readObject();
                is.close();
                fis.close();
                return accessToken;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * deleteFile just returns false when the file is absent.
     */
    public static void deleteUserInfo(){
        if (SdCardUtil.isSdCardMounted()){
            YowoApplication.getInstance().deleteFile("user_info.txt");
        }
    }
    
    public static void deleteWechatInfo(){
        if (SdCardUtil.isSdCardMounted()){
            YowoApplication.getInstance().deleteFile("wechat_info.txt");
        }
    }
    
    public static void deleteVideoFiles(String videoPath,String tag){
        File mediaFile = new File(videoPath);
        mediaFile.delete();
        String fileName = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));
        File itemFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+fileName+File.separator + fileName);
        itemFile.delete();
        File musicFile = new File(tag);
        musicFile.delete();
        File trackFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+fileName+File.separator + "track.txt");
        trackFile.delete();
        FileUtils.deleteUploadingFlag(videoPath);
        int index = videoPath.lastIndexOf("/")+1;
        // The folder goes last because File.delete removes a directory only when it is empty; any
        // file left inside keeps the folder.
        File folderFile = new File(videoPath.substring(0, index));
        folderFile.delete();
    }

    /**
     * 保存自动登录标志和登录类型
     * @param result 是否自动登录
     * @param loginType 登录类型
     */
    public static void saveLoginPreference(boolean result,int loginType) {
        // Writes to the application's own preferences object, not the default shared preferences
        // that BindUtils uses. commit writes before returning.
        SharedPreferences.Editor editor = YowoApplication.getInstance().getPreferences().edit();
        editor.putBoolean("auto_login", result);
        editor.putInt("login_type", loginType);
        editor.commit();
    }
    
    // Deletes the files below a directory; the directories themselves are kept
    public static void deleteRecursively(File file) {
        // A plain file or a missing path falls to delete, which returns false for a missing path.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            
            if (files != null){
                for (File innerFile : files) {
                    deleteRecursively(innerFile);
                }
            }
        } else {
            file.delete();
        }
    }
    
    /**
     * Wraps deleteRecursively, so the directory tree under path is left in place with its files
     * removed.
     */
    public static void deletePath(String path) {
        File file = new File(path);
        deleteRecursively(file);
    }
    
    /**
     * Derives the draft folder from the video file name as in loadVideoItem. createNewFile leaves
     * an existing flag untouched, and a missing folder raises an IOException that is printed.
     */
    public static void createUploadingFlag(String videoPath){
        String fileName = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));
        File flagFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+fileName+File.separator + "uploading.txt");
        try {
            flagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deleting an absent flag is a no-op.
     */
    public static void deleteUploadingFlag(String videoPath){
        String fileName = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));
        File flagFile = new File(YowoApplication.getInstance().getDraftPath()+File.separator+fileName+File.separator + "uploading.txt");
        flagFile.delete();
    }
    
    /**
     * Walks the whole tree and deletes every file whose absolute path ends in "uploading.txt"; it
     * does nothing unless the card is reported mounted.
     */
    public static void deleteUploadingMarkers(File file) {
        if (SdCardUtil.isSdCardMounted()){
            if (file.isDirectory()) {
                File[] files = file.listFiles();
    
                for (File innerFile : files) {
                    deleteUploadingMarkers(innerFile);
                }
            }
            else if(file.getAbsolutePath().endsWith("uploading.txt")){
                file.delete();
            }
        }
    }
    
    /**
     * Looks only at direct children of the folder, not subfolders, and stops at the first name
     * ending in "uploading.txt".
     */
    public static boolean hasUploadingFlag(String folderPath){
        boolean hasUploading = false;
        File folder = new File(folderPath);
        File files[] = folder.listFiles(); 
        for(int i = 0; i < files.length; i++){
            if(files[i].getAbsolutePath().endsWith("uploading.txt")){
                hasUploading = true;
                break;
            }
        }
        return hasUploading;
    }
    
    
    /**
     * Builds the path to the draft's track.txt without checking that the file exists.
     */
    public static String getTrackFilePath(String videoPath){
        String fileName = videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.lastIndexOf("."));
        File file = new File(YowoApplication.getInstance().getDraftPath()+File.separator+fileName+File.separator + "track.txt");
        return file.getAbsolutePath();
    }
    
    public static String mergeVideos(List<String> videoPathList) {
         // A single path is returned as is, with no copy made.
         if(videoPathList.size()==1) return videoPathList.get(0);
         
         File outputFile = new File(StoragePaths.videoTmpDir + File.separator + IdGenerator.generateId()+".mp4");
         List<Movie> inputMovs = new LinkedList<Movie>();
         // If any file fails to parse, the loop stops there and the merge goes on with the movies
         // already loaded.
         try {
             for(String path:videoPathList){
                 inputMovs.add(MovieCreator.build(path));
             }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
         
         List<Track> videoTracks = new LinkedList<Track>();
         List<Track> audioTracks = new LinkedList<Track>();
         for (Movie mov : inputMovs) {
             for (Track track : mov.getTracks()) {
                 // "soun" and "vide" are the MP4 audio and video handler types; tracks of any
                 // other handler are dropped.
                 if (track.getHandler().equals("soun")) {
                     audioTracks.add(track);
                 }
                 if (track.getHandler().equals("vide")) {
                     videoTracks.add(track);
                 }
             }
         }
         Movie result = new Movie();
       
         try {
             if (audioTracks.size() > 0) {
                 // Each AppendTrack joins its tracks in list order, so segments play in
                 // videoPathList order. Audio is added before video in the result.
                 result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
             }
             if (videoTracks.size() > 0) {
                 result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
             }
        } catch (IOException e) {
           e.printStackTrace();
        }
         
         // The whole output box tree is built in memory and then written through the file channel
         // below.
         Container out = new DefaultMp4Builder().build(result);
              
         try {
             RandomAccessFile ram = new RandomAccessFile(outputFile, "rw");
             FileChannel fc = ram.getChannel();
             out.writeContainer(fc);
                  
             fc.close();
             ram.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
         
         // Clears the working lists once the output has been written.
         videoTracks.clear();
         inputMovs.clear();
         audioTracks.clear();
         
         return outputFile.getAbsolutePath();
    }

    /**
     * 将多个音频文件顺序拼接为一个 mp3 文件
     * @param audioFilePathList 音频文件路径列表
     * @return 拼接后的文件路径，失败时为 null
     */
    public static String concatAudioFiles(List<String> audioFilePathList) {
        
        // Joins the files byte for byte with no decoding, naming the result .mp3 whatever the
        // inputs are. It returns null when the card is not reported mounted or any file fails to
        // open or copy.
        if (SdCardUtil.isSdCardMounted()){
            try{  
                int audioFileCount = audioFilePathList.size();
                Vector<FileInputStream> audioStreams = new Vector<FileInputStream>();  
                for(int i=0; i<audioFileCount; i++){  
                    audioStreams.add(new FileInputStream(new File(audioFilePathList.get(i))));  
                }  
                // SequenceInputStream reads each stream to its end before moving to the next; an
                // empty list gives an empty output file.
                SequenceInputStream sis = new SequenceInputStream(audioStreams.elements());  
                
                String randomId = IdGenerator.generateId();
                File audioFile = new File(StoragePaths.videoTmpDir+File.separator+randomId+".mp3");
                // The file gets a fresh generated name, and the FileOutputStream below truncates
                // it if it exists.
                if(!audioFile.exists()){
                    audioFile.createNewFile();  
                }  
                FileOutputStream fos = new FileOutputStream(audioFile);  
                byte []buf = new byte[8 * 1024];  
                int len = -1;  
                while( (len = sis.read(buf)) != -1){  
                    fos.write(buf, 0, len);  
                }  
                fos.close();  
                sis.close();
                
                for(FileInputStream fis : audioStreams){
                    fis.close();
                }
                
                return audioFile.getAbsolutePath();
                
            }catch(FileNotFoundException e){  
                e.printStackTrace();  
            }catch(IOException e){  
                e.printStackTrace();  
            }
        }
        
        return null;
    }

    /**
     * 获取特效目录路径，存储卡不可用时返回空字符串
     * @return 特效目录路径
     */
    protected static String getThemeEffectPath() {
        // getExternalFilesDir gives the app-specific external "effect" directory and creates it if
        // it does not exist yet.
        if(SdCardUtil.isSdCardMounted()){
            File fxFile = YowoApplication.getInstance().getExternalFilesDir("effect");
            return fxFile.getAbsolutePath();
        }
        
        return "";
    }
    
}
