package net.fenbevo.doughnut.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.fenbevo.doughnut.R;

import org.jetbrains.annotations.NotNull;

@Metadata(
        d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0007\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bR\u001e\u0010\u0003\u001a\u0012\u0012\u0004\u0012\u00020\u00050\u0004j\b\u0012\u0004\u0012\u00020\u0005`\u0006X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\f"},
        d2 = {"Lnet/fenbevo/doughnut/util/UriHelpers;", "", "()V", "displayNames", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "getNameForUri", "context", "Landroid/content/Context;", "uri", "Landroid/net/Uri;", "FenbeVo_gpRelease"}
)
public final class UriHelpers {
   @NotNull
   public static final UriHelpers INSTANCE;
   private static final ArrayList<String> displayNames;

   @NotNull
   public final String getNameForUri(@NotNull Context context, @NotNull Uri uri) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(uri, "uri");
      Cursor queryCursor = null;
      String scheme = uri.getScheme();
      String filename;
      try {
      if (scheme != null) {
         switch(scheme) {
            case "content":
               queryCursor = context.getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
               if (queryCursor != null) {
                  int nameIndex = -1;
                  boolean hasRow = queryCursor.moveToFirst();
                  // Use the first column that exists among the known name columns.
                  Iterator<String> iterator = displayNames.iterator();

                  while(iterator.hasNext()) {
                     String key = iterator.next();
                     if (nameIndex == -1) {
                        nameIndex = queryCursor.getColumnIndex(key);
                     }
                  }

                  String name;
                  if (nameIndex != -1 && hasRow) {
                     String value = queryCursor.getString(nameIndex);
                     Intrinsics.checkExpressionValueIsNotNull(value, "it.getString(nameIndex)");
                     name = StringsKt.substringAfterLast(value, "/", value);
                  } else {
                     name = context.getString(R.string.untitled_map);
                  }

                  if (name == null) {
                     filename = context.getString(R.string.untitled_map);
                     break;
                  }

                  filename = name;
                  break;
               }

               filename = context.getString(R.string.untitled_map);
               break;
            case "file":
               filename = uri.getLastPathSegment();
               break;
            default:
               filename = context.getString(R.string.untitled_map);
         }
      } else {
         filename = context.getString(R.string.untitled_map);
      }

      } finally {
      if (queryCursor != null) {
         queryCursor.close();
      }
      }

      Intrinsics.checkExpressionValueIsNotNull(filename, "name");
      return filename;
   }

   private UriHelpers() {
   }

   static {
      UriHelpers helpers = new UriHelpers();
      INSTANCE = helpers;
      displayNames = CollectionsKt.arrayListOf(new String[]{"_data", "filename", "_display_name"});
   }
}
