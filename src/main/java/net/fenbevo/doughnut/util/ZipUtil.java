package net.fenbevo.doughnut.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kotlin.Metadata;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(
        d1 = {"\u0000.\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0012\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0016\u0010\t\u001a\u00020\n2\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u000b\u001a\u00020\u0006J\u0016\u0010\f\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u0006J \u0010\u000e\u001a\u00020\n2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00062\u0006\u0010\u0012\u001a\u00020\bH\u0002\u00a8\u0006\u0013"},
        d2 = {"Lnet/fenbevo/doughnut/util/ZipUtil;", "", "()V", "getSpecificFileBufferInZip", "", "zipFile", "Ljava/io/File;", "path", "", "unzip", "", "toFile", "zip", "resFile", "zipFileOrFolder", "out", "Ljava/util/zip/ZipOutputStream;", "fileOrFolder", "curPath", "FenbeVo_gpRelease"}
)
public final class ZipUtil {
   @NotNull
   public static final ZipUtil INSTANCE;

   public final void zip(@NotNull File resFile, @NotNull File zipFile) throws IOException {
      Intrinsics.checkParameterIsNotNull(resFile, "resFile");
      Intrinsics.checkParameterIsNotNull(zipFile, "zipFile");
      ZipOutputStream out = new ZipOutputStream((OutputStream)(new FileOutputStream(zipFile)));
      Closeable closeable = (Closeable)out;
      Throwable error = (Throwable)null;

      try {
         if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            Intrinsics.checkExpressionValueIsNotNull(fileList, "fileList");

            for(int i = 0; i < fileList.length; ++i) {
               File it = fileList[i];
               ZipUtil util = INSTANCE;
               Intrinsics.checkExpressionValueIsNotNull(it, "it");
               util.zipFileOrFolder(out, it, "");
            }
         } else {
            INSTANCE.zipFileOrFolder(out, resFile, "");
         }
      } catch (Throwable e) {
         error = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(closeable, error);
      }

   }

   public final void unzip(@NotNull File zipFile, @NotNull File toFile) throws IOException {
      Intrinsics.checkParameterIsNotNull(zipFile, "zipFile");
      Intrinsics.checkParameterIsNotNull(toFile, "toFile");
      ZipFile zip = new ZipFile(zipFile);
      if (toFile.exists()) {
         FilesKt.deleteRecursively(toFile);
      }

      toFile.mkdirs();
      Closeable zipCloseable = (Closeable)zip;
      Throwable zipError = (Throwable)null;

      try {
         Enumeration<? extends ZipEntry> entries = zip.entries();
         Intrinsics.checkExpressionValueIsNotNull(entries, "it.entries()");
         ArrayList<? extends ZipEntry> entryList = Collections.list(entries);
         String targetPath = toFile.getCanonicalPath();

         for (ZipEntry entry : entryList) {
            Intrinsics.checkExpressionValueIsNotNull(entry, "it");
            String resFileName = entry.getName();
            File resFile = new File(toFile, resFileName);
            // Entries must not resolve to a place outside the target folder.
            String resPath = resFile.getCanonicalPath();
            if (!resPath.equals(targetPath) && !resPath.startsWith(targetPath + File.separator)) {
               throw new IOException("Zip entry outside of target folder: " + resFileName);
            }

            if (entry.isDirectory()) {
               resFile.mkdirs();
            } else {
               if (!resFile.getParentFile().exists()) {
                  resFile.getParentFile().mkdirs();
               }

               if (!resFile.exists()) {
                  resFile.createNewFile();
               }

               Closeable insCloseable = (Closeable)zip.getInputStream(entry);
               Throwable insError = (Throwable)null;

               try {
                  InputStream it = (InputStream)insCloseable;
                  Intrinsics.checkExpressionValueIsNotNull(it, "ins");
                  FilesKt.writeBytes(resFile, ByteStreamsKt.readBytes(it));
               } catch (Throwable e) {
                  insError = e;
                  throw e;
               } finally {
                  CloseableKt.closeFinally(insCloseable, insError);
               }
            }
         }
      } catch (Throwable e) {
         zipError = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(zipCloseable, zipError);
      }

   }

   @NotNull
   public final byte[] getSpecificFileBufferInZip(@NotNull File zipFile, @NotNull String path) throws IOException {
      Intrinsics.checkParameterIsNotNull(zipFile, "zipFile");
      Intrinsics.checkParameterIsNotNull(path, "path");
      ZipFile zip = new ZipFile(zipFile);
      InputStream ins = (InputStream)null;

      try {
         ins = zip.getInputStream(zip.getEntry(path));
         Intrinsics.checkExpressionValueIsNotNull(ins, "ins");
         return ByteStreamsKt.readBytes(ins);
      } catch (Exception e) {
         LogUtil.Companion.tag("ZipUtil").debug("Get specific file bytes of " + path + " in file: " + zipFile.getName() + " failed.");
         throw e;
      } finally {
         if (ins != null) {
            ins.close();
         }

         zip.close();
      }
   }

   private final void zipFileOrFolder(ZipOutputStream out, File fileOrFolder, String curPath) throws IOException {
      if (fileOrFolder.isFile()) {
         out.putNextEntry(new ZipEntry(curPath + fileOrFolder.getName()));
         out.write(FilesKt.readBytes(fileOrFolder));
         out.closeEntry();
      } else {
         File[] fileList = fileOrFolder.listFiles();
         Intrinsics.checkExpressionValueIsNotNull(fileList, "fileList");

         for(int i = 0; i < fileList.length; ++i) {
            File it = fileList[i];
            ZipUtil util = INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            util.zipFileOrFolder(out, it, curPath + fileOrFolder.getName() + "/");
         }
      }
   }

   private ZipUtil() {
   }

   static {
      ZipUtil util = new ZipUtil();
      INSTANCE = util;
   }
}
