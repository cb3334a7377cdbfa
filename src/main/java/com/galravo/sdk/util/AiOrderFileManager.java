package com.galravo.sdk.util;

import com.galravo.base.constant.Order;
import com.galravo.base.constant.Video;
import com.galravo.base.database.StBaseFileManager;
import com.galravo.base.util.StFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AiOrderFileManager extends StBaseFileManager {
    private static final String DIR_AI = "ai";
    private static final String DIR_PDF = "pdf";
    private static final String DIR_PIC = "picture";
    private static final String DIR_MP3 = "mp3";
    private static final String FILE_JSON_TEXT = "json.txt";
    private static final String FILE_MP3_ZIP = "mp3.zip";
    public static final String FILE_VIDEO = "video.mp4";
    public static final String FILE_VIDEO_SCREEN = "screen.mp4";
    public static final String FILE_AAC_SCREEN = "screen.aac";
    public static final String FILE_AAC_1_SCREEN = "screen1.aac";
    public static final String FILE_AAC_2_SCREEN = "screen2.aac";


    public static synchronized AiOrderFileManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public File addAiDir(String parentDir) {
        File theDir = getOrCreateSubDir(parentDir);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, DIR_AI);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    private File addAiOrderDir(String parentDir, String id) {
        File theDir = addAiDir(parentDir);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, id);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    public File addAiOrderTxtFile(String parentDir, String id) {
        File theDir = addAiOrderDir(parentDir, id);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, id + ".txt");
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    private File addAiVideoDir(String parentDir, String orderId, long id) {
        File theDir = addAiOrderDir(parentDir, orderId);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, String.valueOf(id));
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    public File addAiVideoTxtFile(String parentDir, String orderId, long id) {
        File theDir = addAiVideoDir(parentDir, orderId, id);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, FILE_JSON_TEXT);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public File addFileInAiVideoDir(String parentDir, String orderId, long id, String fileName) {
        File theDir = addAiVideoDir(parentDir, orderId, id);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private File addPdfDir(String parentDir) {
        File theDir = getOrCreateSubDir(parentDir);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, DIR_PDF);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    private File addPdfOrderDir(String parentDir, String orderId) {
        File theDir = addPdfDir(parentDir);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, orderId);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    public File addFileInPdfOrderDir(String parentDir, String orderId, String fileName) {
        File theDir = addPdfOrderDir(parentDir, orderId);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public File addMp3Dir(String parentDir, String orderId) {
        File theDir = addAiOrderDir(parentDir, orderId);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, DIR_MP3);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    private File addPicDirInAiVideoDir(String parentDir, String orderId, long id) {
        File theDir = addAiVideoDir(parentDir, orderId, id);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, DIR_PIC);
        if (!theDir.exists()) {
            if (theDir.mkdirs()) {
                return theDir;
            }
        } else if (theDir.isDirectory()) {
            return theDir;
        } else if (theDir.mkdirs()) {
            return theDir;
        }

        return null;
    }

    public File addPicFileInAiPicDir(String parentDir, String orderId, long id, String fileName) {
        File theDir = addPicDirInAiVideoDir(parentDir, orderId, id);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public File addMp3ZipFile(String parentDir, String id) {
        File theDir = addAiOrderDir(parentDir, id);
        if (theDir == null) {
            return null;
        }

        try {
            File file = new File(theDir, FILE_MP3_ZIP);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public File queryAiVideoDir(String parentDir, String orderId, long id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, parentDir + "/" + DIR_AI + "/" + orderId + "/" + id);
        if (theDir.exists() && theDir.isDirectory()) {
            return theDir;
        }

        return null;
    }

    public File queryAiVideoTxtFile(String parentDir, String orderId, long id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return null;
        }

        File theFile = new File(theDir, parentDir + "/" + DIR_AI + "/" + orderId + "/" + id + "/" + FILE_JSON_TEXT);
        if (theFile.exists() && theFile.isFile()) {
            return theFile;
        }

        return null;
    }

    public File queryAiVideo(String parentDir, String orderId, long id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return null;
        }

        File theFile = new File(theDir, parentDir + "/" + DIR_AI + "/" + orderId + "/" + id + "/" + FILE_VIDEO);
        if (theFile.exists() && theFile.isFile()) {
            return theFile;
        }

        return null;
    }

    public File queryAiPicDir(String parentDir, String orderId, long id) {
        File theDir = queryAiVideoDir(parentDir, orderId, id);
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, DIR_PIC);
        if (theDir.exists() && theDir.isDirectory()) {
            return theDir;
        }

        return null;
    }

    public List<String> queryFileNameListInPdfOrderDir(String parentDir, String orderId) {
        File theDir = addPdfOrderDir(parentDir, orderId);
        if (theDir == null) {
            return null;
        }

        List<String> fileList = new ArrayList<>();
        File[] files = theDir.listFiles();
        for (File file : files) {
            if (StFileUtil.getInstance().getFileSize(file) > 0) {
                fileList.add(file.getName());
            }
        }

        return fileList;
    }

    public List<File> queryFileListInPdfOrderDir(String parentDir, String orderId) {
        File theDir = addPdfOrderDir(parentDir, orderId);
        if (theDir == null) {
            return null;
        }

        List<File> fileList = new ArrayList<>();
        File[] files = theDir.listFiles();
        for (File file : files) {
            if (StFileUtil.getInstance().getFileSize(file) > 0) {
                fileList.add(file);
            }
        }

        return fileList;
    }

    public List<Order> queryAiOrderList(String parentDir) {
        List<Order> orderList = new ArrayList<>();
        File theDir = addAiDir(parentDir);
        if (theDir == null || theDir.list().length <= 0) {
            return orderList;
        }

        Order order;
        File[] files = theDir.listFiles();
        for (File file : files) {
            order = queryAiOrder(parentDir, file.getName());
            if (order != null) {
                orderList.add(order);
            } else {
                StFileUtil.getInstance().deleteDirectory(file);
            }
        }

        return orderList;
    }

    public Order queryAiOrder(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return null;
        }

        theDir = new File(theDir, parentDir + "/" + DIR_AI + "/" + id);
        if (!theDir.exists() || !theDir.isDirectory() || theDir.list().length <= 0) {
            return null;
        }

        String dirName = theDir.getName();
        File theFile = new File(theDir, dirName + ".txt");
        if (!theFile.exists() || !theFile.isFile()) {
            StFileUtil.getInstance().deleteDirectory(theDir);
            return null;
        }

        Order order = Order.json2Order(StFileUtil.getInstance().getJsonStringFromFile(theFile));
        if (order == null) {
            StFileUtil.getInstance().deleteDirectory(theDir);
            return null;
        }

        Video video;
        List<Video> videoList = new ArrayList<>();
        File[] files = theDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // mp3是专门用来存放mp3文件的，不需要再去遍历
                if (DIR_MP3.equals(file.getName())) {
                    continue;
                }

                theFile = new File(file, FILE_JSON_TEXT);
                if (!theFile.exists() || !theFile.isFile()) {
                    StFileUtil.getInstance().deleteDirectory(file);
                    continue;
                }

                video = Video.json2Video(StFileUtil.getInstance().getJsonStringFromFile(theFile));
                if (video == null || !video.isVideoCompleted()) {
                    StFileUtil.getInstance().deleteDirectory(file);
                    continue;
                }

                videoList.add(video);
            } else if (file.isFile()) {
                if (dirName.concat(".txt").equals(file.getName())) {
                    continue;
                }

                if (file.getName().endsWith(".zip")) {
                    continue;
                }

                StFileUtil.getInstance().deleteFile(file);
            }
        }

        if (!videoList.isEmpty()) {
            return order.setVideoList(videoList);
        }

        return null;
    }

    public void write2AiOrderTxtFile(String parentDir, String id, Order order) {
        File file = addAiOrderTxtFile(parentDir, id);
        if (file != null) {
            StFileUtil.getInstance().writeJsonString2File(file, Order.order2Json(order));
        }
    }

    public void write2AiVideoTxtFile(String parentDir, String orderId, long id, Video video) {
        File file = addAiVideoTxtFile(parentDir, orderId, id);
        if (file != null) {
            StFileUtil.getInstance().writeJsonString2File(file, Video.video2Json(video));
        }
    }

    public boolean deleteAiOrderDir(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return true;
        }

        theDir = new File(theDir, parentDir + "/" + DIR_AI + "/" + id);
        return StFileUtil.getInstance().deleteDirectory(theDir);
    }

    public boolean deleteAiOrderTxtFile(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return true;
        }

        File theFile = new File(theDir, parentDir + "/" + DIR_AI + "/" + id + "/" + id + ".txt");
        return StFileUtil.getInstance().deleteFile(theFile);
    }

    public void deleteAiOrderDirExceptAiOrderTxtFile(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return;
        }

        File aiOrderDir = new File(theDir, parentDir + "/" + DIR_AI + "/" + id);
        File[] files = aiOrderDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().equals(id + ".txt")) {
                continue;
            }
            StFileUtil.getInstance().deleteFolder(file.getAbsolutePath());
        }
    }

    public boolean deleteMp3Dir(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return true;
        }

        theDir = new File(theDir, parentDir + "/" + DIR_AI + "/" + id);
        theDir = new File(theDir, DIR_MP3);
        return StFileUtil.getInstance().deleteDirectory(theDir);
    }

    public boolean deleteMp3ZipFile(String parentDir, String id) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return true;
        }

        File theFile = new File(theDir, parentDir + "/" + DIR_AI + "/" + id + "/" + FILE_MP3_ZIP);
        return StFileUtil.getInstance().deleteFile(theFile);
    }

    public String getMp3FilePath(String parentDir, String id, String name) {
        File theDir = getBaseDir();
        if (theDir == null) {
            return null;
        }

        File theFile = new File(theDir, parentDir + "/" + DIR_AI + "/" + id + "/" + DIR_MP3 + "/" + name + ".mp3");
        return (theFile.exists() && theFile.isFile()) ? theFile.getAbsolutePath() : null;
    }

    private static class SingleHolder {
        private static final AiOrderFileManager INSTANCE = new AiOrderFileManager();
    }

    private AiOrderFileManager() {
        super();
    }
}
