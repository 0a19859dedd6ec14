/*
 * Serves three clipboard operations chosen by kind: 0 attaches a content-receive listener for
 * image MIME types to the view found by tag, 1 removes it, and any other kind copies a local
 * picture into the app cache and puts a content URI for the copy on the primary clip. Arguments
 * arrive as an Object array holding either a view tag, or a source string and an optional MIME
 * hint. The copy detects the type from the file's first bytes, falls back to the hint, and reports
 * failures as CodedException with code ERR_COPY_IMAGE.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import expo.modules.kotlin.exception.CodedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Each instance runs one operation; kind is fixed at construction and module supplies the app
 * context and view lookup.
 */
public final class ImageClipboardTask implements Function1 {
    public final int kind;
    public final ClipboardModule module;

    public ImageClipboardTask(ClipboardModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0: {
                    Object[] args = (Object[]) input;
                    // Fails fast with NullPointerException when the argument array is null.
                    args.getClass();
                    // Any Number works as the tag; if no view has it, the call does nothing and
                    // returns Unit.
                    int viewTag = ((Number) args[0]).intValue();
                    View view = this.module.getAppContext().findView(viewTag);
                    if (view != null) {
                        ViewCompat.setOnReceiveContentListener(view, ClipboardModule.IMAGE_MIME_TYPES, new ContentReceiverCallback(this.module, viewTag));
                        // Restarting input on the focused view makes the keyboard re-read its
                        // editor info, so the newly accepted image types apply without a refocus.
                        if (view.isFocused()) {
                            Context context = view.getContext();
                            Object systemService = context != null ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
                            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                            if (inputMethodManager != null) {
                                inputMethodManager.restartInput(view);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    Object[] args = (Object[]) input;
                    args.getClass();
                    int viewTag = ((Number) args[0]).intValue();
                    View view = this.module.getAppContext().findView(viewTag);
                    if (view != null) {
                        // Null types and a null listener detach whatever receiver was set; a
                        // missing view is ignored.
                        ViewCompat.setOnReceiveContentListener(view, null, null);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    Object[] args = (Object[]) input;
                    args.getClass();
                    String mimeTypeHint = (String) args[1];
                    String source = (String) args[0];
                    Context reactContext = this.module.getAppContext().getReactContext();
                    // Without a React context the copy fails with IllegalStateException rather
                    // than a CodedException.
                    if (reactContext != null) {
                        Uri uri = Uri.parse(source);
                        String path = uri.getScheme() == null ? source : Intrinsics.areEqual(uri.getScheme(), "file") ? uri.getPath() : null;
                        File file = path != null ? new File(path) : null;
                        if (file == null || !file.isFile()) {
                            throw new CodedException("ERR_COPY_IMAGE", "Could not copy the picture: not a local file (" + source + ")", null);
                        }
                        // Twelve bytes cover the furthest check, a four-character brand at offset
                        // 8.
                        byte[] header = new byte[12];
                        int headerLength = -1;
                        try {
                            FileInputStream headerStream = new FileInputStream(file);
                            int read;
                            try {
                                // A single read may fill fewer than twelve bytes, and returns -1
                                // for an empty file.
                                read = headerStream.read(header);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(headerStream, th);
                                throw th;
                            }
                            headerStream.close();
                            headerLength = read;
                        } catch (Exception unused) {
                        }
                        // Detect the picture type from the file's leading magic bytes.
                        String mimeType = null;
                        // Fewer than three bytes read, including the -1 left by an empty file or a
                        // failed open or read, skips detection and falls back to the hint.
                        if (headerLength >= 3) {
                            // Checks run in order and the first match wins: JPEG, PNG, GIF, WebP
                            // (RIFF at 0 and WEBP at 8), then ftyp at offset 4 with a brand at 8.
                            if (ClipboardModule.byteAt(headerLength, header, 0) == 255 && ClipboardModule.byteAt(headerLength, header, 1) == 216
                                    && ClipboardModule.byteAt(headerLength, header, 2) == 255) {
                                mimeType = "image/jpeg";
                            } else if (ClipboardModule.byteAt(headerLength, header, 0) == 137 && ClipboardModule.hasSignature("PNG", header, headerLength, 1)) {
                                mimeType = "image/png";
                            } else if (ClipboardModule.hasSignature("GIF8", header, headerLength, 0)) {
                                mimeType = "image/gif";
                            } else if (ClipboardModule.hasSignature("RIFF", header, headerLength, 0) && ClipboardModule.hasSignature("WEBP", header, headerLength, 8)) {
                                mimeType = "image/webp";
                            } else {
                                if (ClipboardModule.hasSignature("ftyp", header, headerLength, 4)) {
                                    // HEIC brands are tried before HEIF ones, so a header with
                                    // heic at offset 8 gives image/heic and one with mif1 gives
                                    // image/heif.
                                    for (Object brand : (Iterable) CollectionsKt.listOf(new String[]{"heic", "heix", "hevc", "heim"})) {
                                        if (ClipboardModule.hasSignature((String) brand, header, headerLength, 8)) {
                                            mimeType = "image/heic";
                                            break;
                                        }
                                    }
                                }
                                // Testing mimeType for null keeps a HEIC match from being
                                // overwritten by the HEIF loop.
                                if (mimeType == null && ClipboardModule.hasSignature("ftyp", header, headerLength, 4)) {
                                    for (Object brand : (Iterable) CollectionsKt.listOf(new String[]{"mif1", "msf1", "heif"})) {
                                        if (ClipboardModule.hasSignature((String) brand, header, headerLength, 8)) {
                                            mimeType = "image/heif";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (mimeType == null) {
                            if (mimeTypeHint != null) {
                                // Example: a hint of IMAGE/PNG becomes image/png and is used,
                                // while application/pdf or a null hint leaves no type and ends in
                                // the error below.
                                mimeTypeHint = mimeTypeHint.toLowerCase(Locale.ROOT);
                                mimeTypeHint.getClass();
                                if (!StringsKt.startsWith(mimeTypeHint, "image/", false)) {
                                    mimeTypeHint = null;
                                }
                            } else {
                                mimeTypeHint = null;
                            }
                            mimeType = mimeTypeHint;
                            if (mimeType == null) {
                                throw new CodedException("ERR_COPY_IMAGE", "Could not copy the picture: " + file.getName() + " is not a picture", null);
                            }
                        }
                        // MimeTypeMap maps the detected type to an extension; when it has none,
                        // the source file's extension is used, and a source without one gets img.
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (extension == null) {
                            extension = FilesKt.getExtension(file);
                            if (extension.length() == 0) {
                                extension = "img";
                            }
                        }
                        File copyDir = new File(reactContext.getCacheDir(), "paste-input/copied");
                        // Clearing the folder first leaves only the newest copied picture in the
                        // cache; mkdirs then recreates it.
                        FilesKt.deleteRecursively(copyDir);
                        copyDir.mkdirs();
                        // The name is picture-, the current time in milliseconds, and the
                        // extension, as in picture-<millis>.png.
                        File target = new File(copyDir, "picture-" + System.currentTimeMillis() + "." + extension);
                        // The copy streams in 8192-byte chunks, and closeFinally closes each
                        // stream while rethrowing if copying fails.
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(target);
                            try {
                                ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, 8192);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            fileOutputStream.close();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fileInputStream, th);
                            throw th;
                        }
                        fileInputStream.close();
                        // The authority is the package name plus .FileSystemFileProvider and must
                        // match a FileProvider declared for the app, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri uriForFile = FileProvider.getUriForFile(reactContext, reactContext.getPackageName() + ".FileSystemFileProvider", target);
                        // The clip's label is the copy's file name and it advertises the single
                        // detected or hinted MIME type.
                        ClipData clipData = new ClipData(new ClipDescription(target.getName(), new String[]{mimeType}), new ClipData.Item(uriForFile));
                        Object systemService = reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                        // Boolean.TRUE is returned only after the clip is set; a missing clipboard
                        // service raises ERR_COPY_IMAGE.
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(clipData);
                            return Boolean.TRUE;
                        }
                        throw new CodedException("ERR_COPY_IMAGE", "Could not copy the picture: no clipboard", null);
                    } else {
                        throw new IllegalStateException("The React context is lost");
                    }
                }
            }
        } catch (Throwable throwable) {
            // Every throwable, including CodedException and IO failures, reaches the caller
            // unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
