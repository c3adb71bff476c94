/*
 * Copies an input stream to a file on disk and can check a finished file against an expected
 * length and MD5. downloadFile first has writeStream copy the stream into "<filename>.temp", then
 * renames that file over "<filename>". writeStream creates the directory with ensureDirectory and
 * sends progress messages to an optional Handler. Any failure is turned into a PluginException.
 * verifyFile runs on its own and raises codes 5 to 7. Directory and file name are joined by plain
 * string concatenation, so path must end with a separator.
 */
package com.mellario.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 获取文件相关帮助类
 */
public final class DownloadUtil {

	private static Logger log = Logger.create("[DownloadUtil]");

	/**
	 * 确保目录存在
	 * 
	 * @param path
	 *            目录路径
	 */
	public static File ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 下载到指定的路径下文件名称
	 * 
	 * @param context
	 * @param path
	 *            目标路径
	 * @param internal
	 *            是否为应用程序内部文件
	 * @param filename
	 *            文件名称
	 * @param in
	 *            来源
	 * @param handler
	 *            处理程序
	 */
	public static void downloadFile(Context context, String path,
			Boolean internal, String filename, InputStream in, long size, Handler handler)
			throws PluginException {
		if (in == null) {
			throw new PluginException(
					3,
					"\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25\uff1a\u83b7\u53d6\u4e0d\u5230\u6e90\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
		}

		// Writing goes to the ".temp" name first, so an existing file under the final name is only
		// replaced after writeStream returns without throwing.
		writeStream(context, path, internal, filename + ".temp", in, size, handler);

		String dest = path + filename;
		String source = path + filename + ".temp";
		File destFile = new File(dest);
		File sourceFile = new File(source);
		// The old destination is deleted before renameTo so the rename does not fail on an
		// existing target. If the temp file is missing, nothing is renamed.
		if (sourceFile.exists()) {
			if (destFile.exists()) {
				destFile.delete();
			}
			sourceFile.renameTo(destFile);
		}
	}

	/**
	 * 验证文件数据
	 * 
	 * @param path
	 * @param size
	 * @param md5
	 */
	public static void verifyFile(String path, long size, String md5) throws PluginException {
		File dest = new File(path);
		if (!dest.exists()) {
			throw new PluginException(5,
					"\u68c0\u67e5\u6587\u4ef6\u5f02\u5e38\uff1a\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
		}

		// A size of 0 skips the length check; any other value must match the file length in bytes
		// exactly.
		if (size != 0 && dest.length() != size) {
			throw new PluginException(6, "\u68c0\u67e5\u6587\u4ef6\u5f02\u5e38\uff1a\u6587\u4ef6\u957f\u5ea6\u4e0d\u7b26\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
		}

		// A null md5 skips hashing. Otherwise the string from PayUtils.md5 must equal the given
		// one exactly, letter case included.
		if (md5 != null) {
			String md5FromFile = PayUtils.md5(path);
			if (!md5FromFile.equals(md5)) {
				throw new PluginException(7,
						"\u68c0\u67e5\u6587\u4ef6\u5f02\u5e38\uff1amd5\u4e0d\u7b26\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
			}
		}
	}

	/**
	 * 写数据流
	 * 
	 * @param context
	 * @param path
	 *            路径
	 * @param internal
	 *            是否为应用程序内部文件， true表示是，false表示否
	 * @param filename
	 *            文件名
	 * @param in
	 *            源数据流
	 * @param size
	 *            文件大小
	 * @param handler
	 *            回调
	 * @throws PluginException
	 *             异常
	 */
	private static void writeStream(Context context, String path, Boolean internal,
			String filename, InputStream in, final long size, final Handler handler)
			throws PluginException {
		// The exception is held back so that closing the stream in finally always runs before it
		// is thrown. A failure in close replaces any earlier write exception.
		PluginException exception = null;
		FileOutputStream fos = null;
		try {
			// 确保目录存在
			ensureDirectory(path);

			String pathFileName = path + filename;

			// 输出流
			File outputFile = new File(pathFileName);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			outputFile.createNewFile();

			// When internal is true, the bytes go through openFileOutput under the bare file name
			// in private mode, not through the File built from path.
			if (internal) {
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			} else {
				fos = new FileOutputStream(outputFile);
			}

			byte[] buffer = new byte[2048];
			int readCount = 0;
			long totalSize = 0;
			int currentSize = 0;
			while ((readCount = in.read(buffer)) != -1) {
				fos.write(buffer, 0, readCount);

				totalSize += readCount;
				// Progress is sent only when there is a handler and a positive size, which also
				// keeps the division below from dividing by zero.
				if (handler != null && size > 0) {
					currentSize += readCount;
					// A message goes out after about every 10 KB, and again once the total reaches
					// size. For example, with size 100000 and full 2048-byte reads, the fifth read
					// makes currentSize 10240 and sends arg1 = 10240*100/100000 = 10.
					if (currentSize >= 10 * 1024 || totalSize >= size) {
						currentSize = 0;
						// 更新进度条
						Message msg = new Message();
						msg.what = 1;
						// The product is computed in long, so large files do not overflow before
						// the division. The result is a percentage from 0 to 100 when the stream
						// length matches size.
						msg.arg1 = (int) (totalSize * 100 / size);
						handler.sendMessage(msg);
					}
				}
			}
			fos.flush();
		} catch (Exception ex) {
			exception = new PluginException(
					4,
					"\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25\uff1a\u5199\u6587\u4ef6\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01:" + ex.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					exception = new PluginException(
							4,
							"\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25\uff1a\u5199\u6587\u4ef6\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01:" + ex.getMessage());
				}
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

}
