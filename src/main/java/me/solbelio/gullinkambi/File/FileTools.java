package me.solbelio.gullinkambi.File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Log.Gugugu;

/**
 * Eagerly created singleton. The private constructor leaves getInstance as the only way in.
 */
public class FileTools {
    /**
     * 提供这个单例的方法
     */
    private final static FileTools instance = new FileTools();
    @SuppressWarnings({"WeakerAccess", "unused"})
    private final String tag = FileTools.class.getSimpleName();

    private FileTools() {
    }

    public static FileTools getInstance() {
        return instance;
    }

    /**
     * 清空并忽略隐藏文件，不递归删除
     *
     * @param fileName 需要清楚的文件夹的名称
     */
    public void clearFolderIgnoreHideFile(String fileName) {
        File file = new File(fileName);
        // A missing path or a plain file does nothing. Entries are not recursed into, and
        // File.delete removes a subdirectory only when it is empty.
        if (file.isDirectory()) {
            String[] list = file.list();// 返回当前目录下所有的文件名
            if (list != null) {
                for (int i = 0; i < list.length; i++) {// 循环遍历每一个文件名
                    // 首先先过滤掉点打头的文件
                    if (list[i].startsWith(".")) {
                        Gugugu.d(tag, "隐藏文件，忽略");
                    } else {
                        File delFile = new File(file, list[i]);// 拼出子文件的绝对路径
                        //noinspection ResultOfMethodCallIgnored
                        delFile.delete();// 删除该文件
                    }
                }
            }
        }
    }

    public boolean deleteFileOrFolder(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        boolean result = false;

        File file = new File(path);
        if (file.exists()) {
            // File.delete removes a directory only when it is empty. A missing path returns false.
            result = file.delete();
        }

        return result;
    }

    /**
     * 删除文件夹中的所有文件，递归清空所有的子文件夹
     *
     * @param fileName 文件夹的绝对路径
     */
    public void clearFolder(String fileName) {
        File file = new File(fileName);
        if (file.isDirectory()) {
            String[] list = file.list();// 返回当前目录下所有的文件名
            if (list != null) {
                for (int i = 0; i < list.length; i++) {// 循环遍历每一个文件名
                    File delFile = new File(file, list[i]);// 拼出子文件的绝对路径
                    // Recursion empties subdirectories but leaves the directories themselves in
                    // place, so only files are ever deleted.
                    if (delFile.isDirectory()) {
                        Gugugu.d(tag, String.format("%s是文件夹", delFile.getAbsolutePath()));
                        clearFolder(delFile.getAbsolutePath());
                    } else {
                        Gugugu.d(tag, "不是文件夹，尝试删除:" + delFile.getAbsolutePath());
                        if (!delFile.delete()) {
                            Gugugu.e(tag, String.format("删除文件失败:%s/%s", file, list[i]));
                        }
                    }
                }
            }
        }
    }

    /**
     * 获得文件夹下所有的文件的列表
     *
     * @param fileName 文件夹的绝对路径
     * @return 子文件的绝对路径的列表
     */
    public ArrayList<File> getFileList(String fileName) {
        // Returns null for an empty name and an empty list for a path that is not a directory.
        if (FormatValidationTools.isEmpty(fileName)) {
            return null;
        }

        ArrayList<File> re = new ArrayList<>();

        File file = new File(fileName);
        if (file.isDirectory()) {
            String[] list = file.list();// 返回当前目录下所有的文件名
            if (list != null) {
                for (String s : list) {
                    File childFile = new File(file, s);// 拼出子文件的绝对路径
                    /*
                    * 只把文件加入到列表，忽略文件夹
                    * */
                    if (childFile.isFile()) {
                        re.add(childFile);
                    }
                }
            }
        }

        return re;
    }

    /**
     * 创建.nomdia文件，避免媒体文件播放器扫描该目录
     *
     * @param lastFolderName 要创建.nomediad的路径
     * @return 创建成功或者文件存在，返回true，否则返回false
     */
    public boolean makeNomediaFile(String lastFolderName) {
        // The name is appended by plain concatenation, so the path must end in "/". For example,
        // "a/b/" gives "a/b/.nomedia".
        if (lastFolderName == null || lastFolderName.equals("") || !lastFolderName.endsWith("/")) {
            return false;
        }

        File folder = new File(lastFolderName);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Gugugu.d(tag, "创建文件夹失败 " + lastFolderName);
                return false;
            }
        }

        String nomediaPath = lastFolderName + ".nomedia";
        File nomediaFile = new File(nomediaPath);
        if (nomediaFile.exists()) {
            return true;
        }

        boolean result = false;
        try {
            result = nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从文件中获取byte数组
     *
     * @param file 文件
     * @return 文件中读取的文件的byte数组
     */
    public byte[] getByteArrayFromFile(File file) {
        // The buffer size is taken from file.length() before opening. If opening or reading
        // throws, a zero-filled buffer of that size is still returned.
        int bufferSize = (int) file.length();
        byte[] buf = new byte[bufferSize];

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buf;
    }

    /**
     * 保存到文件
     *
     * @param buf  需要保存的字节数组
     * @param file 保存的文件
     * @return 成功返回true，失败返回false
     */
    public boolean saveByteArrayToFile(byte[] buf, File file) {
        if (buf == null) {
            Gugugu.e(tag, "buf为空");
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // Parent directories are created first so that createNewFile and the output stream can
            // open the file.
            if (!file.getParentFile().exists()) {
                Gugugu.d(tag, "父文件不存在，创建它");
                if (!file.getParentFile().mkdirs()) {
                    Gugugu.d(tag, "创建父文件失败");
                    return false;
                }
            }

            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Gugugu.d(tag, "创建文件失败");
                    return false;
                }
            }
            // FileOutputStream in its default mode truncates any existing content before the
            // write.
            outputStream = new FileOutputStream(file);
            outputStream.write(buf);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 复制文件
     *
     * @param src  原文件
     * @param dest 保存到的位置的文件
     * @return 复制成功返回true, 失败返回false
     */
    public boolean copyFile(File src, File dest) {
        if (!src.exists()) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            // Copies in 1024-byte chunks until read reports end of stream. An existing dest is
            // overwritten.
            byte[] buffer = new byte[1024];
            int i;
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } finally {
            // The finally block runs before the true or false value reaches the caller.
            try {
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
