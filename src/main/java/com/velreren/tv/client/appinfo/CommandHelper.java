/*
 * Builds request bundles, sends them through CommandDispatcher.getInstance().invoke, and reads the
 * replies back out of Android Bundles. Static helpers write and read typed extras, result codes
 * and result data under fixed keys. Command subclasses each turn an input bundle into a request
 * and return the reply bundle. executeCommands chains commands so each one's reply becomes the
 * next one's input, and it stops at the first nonzero code. List commands either make one request
 * or page through results; process stores the list and code in fields, which buildResultBundle
 * then packs. The instance methods at the end each wrap one invoke command and return its parsed
 * code.
 */
package com.velreren.tv.client.appinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcelable;
import android.util.Log;

import com.velreren.tv.client.NotInitializedException;
import com.velreren.tv.client.Result;
import com.velreren.tv.client.impl.Command;
import com.velreren.tv.client.impl.ResultType;
import com.velreren.tv.client.data.Album;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.data.Playlist;
import com.velreren.tv.client.data.Video;
import com.velreren.tv.client.feature.common.PlayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the Context used by the instance wrappers; every other member is static or nested and
 * works on Bundles passed in.
 */
public final class CommandHelper {

    private final Context context;

    public CommandHelper(final Context context) {
        this.context = context;
    }

    /* -------------------- Bundle Utils -------------------- */
    public static void dumpBundle(final String prefix, final Bundle bundle) {
        // Logs the size and each key/value pair at debug level, while a null bundle logs one line
        // instead, so every helper can call this on unchecked input.
        if (bundle != null) {
            Log.d("Utils", "dumpBundle() " + prefix + ": bundle size=" + bundle.size());
            for (final String key : bundle.keySet()) {
                Log.d("Utils", "dumpBundle() " + prefix + ": key[" + key + "]=" + bundle.get(key));
            }
        } else {
            Log.d("Utils", "dumpBundle() " + prefix + ": Null Bundle");
        }
    }

    /**
     * Copies source into target with putAll, so values in source replace same-named keys in
     * target; for example target {A=1} and source {A=2,B=3} end as {A=2,B=3}. If either bundle is
     * null nothing is copied, though all three dumps still run.
     */
    public static void copyBundle(final Bundle target, final Bundle source) {
        dumpBundle("copyBundle() target=", target);
        dumpBundle("copyBundle() source=", source);
        if (target != null && source != null) {
            target.putAll(source);
        }
        dumpBundle("copyBundle() final=", target);
    }

    /* -------------------- Intent Utils -------------------- */
    public static void dumpIntent(final String prefix, final Intent intent) {
        // Logs the action, the categories and the flags both as a decimal int and as a binary
        // string, then hands the extras to dumpBundle.
        if (intent != null) {
            Log.d("Utils", "dumpIntent() " + prefix + ": action=" + intent.getAction());
            Log.d("Utils", "dumpIntent() " + prefix + ": categories=" + intent.getCategories());
            Log.d("Utils", "dumpIntent() " + prefix + ": flag=" + intent.getFlags() + "["
                    + Integer.toBinaryString(intent.getFlags()) + "]");
            dumpBundle(prefix, intent.getExtras());
        } else {
            Log.d("Utils", "dumpIntent() " + prefix + ": Null Intent");
        }
    }

    /* -------------------- Result Utils -------------------- */
    public static int parseResultCode(final Bundle bundle) {
        // 1 is returned when the bundle is null or carries no result code, so a missing code reads
        // as nonzero and stops an executeCommands chain.
        int code = 1;
        dumpBundle("parseResultCode()", bundle);
        if (bundle != null && bundle.containsKey("com.velreren.tv.sdk.extra.EXTRA_RESULT_CODE")) {
            code = bundle.getInt("com.velreren.tv.sdk.extra.EXTRA_RESULT_CODE", 1);
        }
        Log.d("ParamsHelper", "parseResultCode() return " + code);
        return code;
    }

    public static void setResultCode(final Bundle bundle, final int code) {
        // A null bundle is skipped; the code is logged either way.
        if (bundle != null) {
            bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_RESULT_CODE", code);
        }
        Log.d("ParamsHelper", "setResultCode(" + code + ")");
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseResultData(final Bundle bundle) {
        dumpBundle("parseResultData()", bundle);
        Object data = null;
        if (bundle != null) {
            // The type key defaults to ResultType.PARCELABLE, so a bundle with only a value is
            // read as a single Parcelable; a type matching none of the four branches leaves data
            // null.
            final int type = bundle.getInt("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_TYPE",
                    ResultType.PARCELABLE);
            if (ResultType.PARCELABLE == type) {
                data = bundle.getParcelable("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE");
            } else if (ResultType.PARCELABLE_ARRAY == type) {
                data = bundle.getParcelableArray("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE");
            } else if (ResultType.PARCELABLE_LIST == type) {
                data = bundle.getParcelableArrayList("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE");
            } else if (ResultType.STRING_LIST == type) {
                data = bundle.getStringArrayList("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE");
            }
        }
        // The cast is unchecked, so the caller's target type must match what was stored, or a
        // ClassCastException surfaces where the result is assigned.
        return (T) data;
    }

    public static <T extends Parcelable> void setResultData(final Bundle bundle,
            final ArrayList<T> data) {
        Log.d("ParamsHelper", "setResultData(" + data + ")");
        if (bundle != null) {
            // Always records PARCELABLE_LIST, so parseResultData reads the value back with
            // getParcelableArrayList; a null list is stored as a null value under the data key.
            bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_TYPE", ResultType.PARCELABLE_LIST);
            bundle.putParcelableArrayList("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE", data);
        }
        dumpBundle("setResultData()", bundle);
    }

    /* -------------------- Others -------------------- */
    public static int parseErrorCode(final Exception e) {
        // None of these codes is 0, so any exception mapped here ends an executeCommands chain.
        // DeadObjectException, raised when a Binder peer has died, maps to 8 and
        // NotInitializedException maps to 3. Anything else, including a null argument, maps to 1.
        int code = 1;
        Log.d("Utils", "parseErrorCode(" + e + ")", e);
        if (e instanceof DeadObjectException) {
            code = 8;
        } else if (e instanceof NotInitializedException) {
            code = 3;
        } else {
            code = 1;
        }
        return code;
    }

    public static void putMedia(final Bundle bundle, final Media media) {
        // Checks Playlist, then Album, then Video and writes only the first matching key; a null
        // or other Media adds nothing. The bundle must not be null.
        if (media instanceof Playlist) {
            bundle.putParcelable("com.velreren.tv.sdk.extra.EXTRA_PLAYLIST",
                    (Playlist) media);
        } else if (media instanceof Album) {
            bundle.putParcelable("com.velreren.tv.sdk.extra.EXTRA_ALBUM", (Album) media);
        } else if (media instanceof Video) {
            bundle.putParcelable("com.velreren.tv.sdk.extra.EXTRA_VIDEO", (Video) media);
        }
    }

    public static Media parseMedia(final Bundle bundle) {
        Media media = null;
        // Reads the keys in the same order putMedia checks them, so a bundle holding several media
        // keys yields the playlist; no key at all gives null. The bundle is dereferenced without a
        // null check.
        if (bundle.containsKey("com.velreren.tv.sdk.extra.EXTRA_PLAYLIST")) {
            media = (Playlist) bundle.getParcelable("com.velreren.tv.sdk.extra.EXTRA_PLAYLIST");
        } else if (bundle.containsKey("com.velreren.tv.sdk.extra.EXTRA_ALBUM")) {
            media = (Album) bundle.getParcelable("com.velreren.tv.sdk.extra.EXTRA_ALBUM");
        } else if (bundle.containsKey("com.velreren.tv.sdk.extra.EXTRA_VIDEO")) {
            media = (Video) bundle.getParcelable("com.velreren.tv.sdk.extra.EXTRA_VIDEO");
        }
        return media;
    }

    public static void putFilterTags(final Bundle bundle, final List<String> filterTags) {
        // A null or empty list writes no key at all. Otherwise the tags are copied into a fresh
        // ArrayList, as putStringArrayList requires, so later changes to the caller's list do not
        // reach the bundle.
        if (filterTags != null && !filterTags.isEmpty()) {
            final ArrayList<String> tags = new ArrayList<String>();
            for (String tag : filterTags) {
                tags.add(tag);
            }
            bundle.putStringArrayList("com.velreren.tv.sdk.extra.EXTRA_FILTER_TAGS", tags);
        }
    }

    public static void putClassTag(final Bundle bundle, final String classTag) {
        // This and the put helpers below each write one extra with no checks, so a null bundle
        // throws and a second call replaces the earlier value under the same key.
        bundle.putString("com.velreren.tv.sdk.extra.EXTRA_CLASS_TAG", classTag);
    }

    public static void putMaxCount(final Bundle bundle, final int maxCount) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_MAX_COUNT", maxCount);
    }

    public static void putSort(final Bundle bundle, final String sort) {
        bundle.putString("com.velreren.tv.sdk.extra.EXTRA_SORT", sort);
    }

    public static void putTitle(final Bundle bundle, final String title) {
        bundle.putString("com.velreren.tv.sdk.extra.EXTRA_TITLE", title);
    }

    public static void putActivateCode(final Bundle bundle, final String activateCode) {
        bundle.putString("com.velreren.tv.sdk.extra.EXTRA_ACTIVATE_CODE", activateCode);
    }

    public static void putCount(final Bundle bundle, final int count) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_COUNT", count);
    }

    public static void putOperationTarget(final Bundle bundle, final int target) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_OPERATION_TARGET", target);
    }

    public static void putOperationType(final Bundle bundle, final int type) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_OPERATION_TYPE", type);
    }

    public static void putOperationDataType(final Bundle bundle, final int type) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_OPERATION_DATA_TYPE", type);
    }

    public static void putPageNo(final Bundle bundle, final int pageNo) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_PAGE_NO", pageNo);
    }

    public static void putPageSize(final Bundle bundle, final int pageSize) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_PAGE_SIZE", pageSize);
    }

    public static void putPictureSize(final Bundle bundle, final int pictureSize) {
        bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_PICTURE_SIZE", pictureSize);
    }

    public static void putPlayParams(final Bundle bundle, final PlayParams params) {
        bundle.putParcelable("com.velreren.tv.sdk.extra.EXTRA_MEDIA_PLAY_PARAMS", params);
    }

    /**
     * Runs the commands in order, feeding each result bundle into the next command,
     * and stops at the first failure or when the server asks not to continue.
     */
    public static Bundle executeCommands(final Bundle commandsBundle, final Command... commands) {
        Bundle result;
        // An empty or null array returns a fresh bundle carrying code 6 and leaves commandsBundle
        // untouched.
        if (commands == null || commands.length == 0) {
            result = createResultBundle(6);
        } else {
            final int count = commands.length;
            // keepExecuting starts false but is read only after a command has set it or has
            // thrown; a throw always yields a nonzero code, so this default never decides the
            // outcome alone.
            boolean keepExecuting = false;
            int code = 1;
            // The caller's bundle is the first command's input, and each later command receives
            // the bundle the previous one returned.
            result = commandsBundle;
            for (int index = 0; index < count; index++) {
                final Command command = commands[index];
                try {
                    result = command.process(result);
                    code = parseResultCode(result);
                    // An absent continue flag counts as true, so a chain stops only on a nonzero
                    // code or an explicit false. If process returned null, parseResultCode gives 1
                    // and getBoolean throws, which the catch maps to code 1.
                    keepExecuting = result.getBoolean(
                            "com.velreren.tv.sdk.extra.EXTRA_COMMAND_CONTINUE", true);
                } catch (Exception e) {
                    Log.w("CommandRunner", "executeCommand() error!", e);
                    code = parseErrorCode(e);
                }

                // Example: with three commands where the second returns code 3, the loop stops at
                // index 1, the third never runs, and the second's reply is the result.
                if (code != 0 || !keepExecuting) {
                    Log.w("CommandRunner", "executeCommand() [" + index
                            + "] break for code=" + code + ", serverContinue=" + keepExecuting);
                    dumpBundle("executeCommand()", result);
                    break;
                }
            }

            // result can be null here when a command returned null, or when commandsBundle was
            // null and the first command threw.
            if (result == null) {
                result = new Bundle();
            }

            // The final code is written back so the caller always finds it under the result code
            // key, even when it came from an exception rather than from a reply.
            setResultCode(result, code);
        }
        return result;
    }

    public static Bundle createResultBundle(final int code) {
        // Holds only a result code; used for the empty-command case and by commands whose dispatch
        // threw.
        final Bundle bundle = new Bundle();
        setResultCode(bundle, code);
        return bundle;
    }

    /* -------------------- Static Usages -------------------- */
    public static void assertTrue(final boolean state, final String message) {
        // Logs the message and throws IllegalArgumentException when the state is false; a true
        // state does nothing.
        if (!state) {
            Log.w("Utils", "assertTrue() fail! message is: " + message);
            throw new IllegalArgumentException(message);
        }
    }

    public static Command createStartActivityCommand(final Context context) {
        return new StartActivityCommand(context);
    }

    public static Command createGetIntentCommand(final Context context, final int action) {
        return new GetIntentCommand(context, action);
    }

    public static Command createInvokeCommand(final Context context, final int category, final int command) {
        // Passes 30000 as the timeout argument; the four-argument overload lets the caller choose
        // it.
        return new SimpleInvokeCommand(context, category, command, 30000);
    }

    public static Command createInvokeCommand(final Context context, final int category,
            final int command, final int timeout) {
        return new SimpleInvokeCommand(context, category, command, timeout);
    }

    public static Command createListCommand(final Context context, final int category,
            final int timeout) {
        // Returns the paging list command whose result packs a Parcelable list.
        return new ParcelableListCommand<>(context, category, timeout);
    }

    /**
     * Sends one request: it copies the caller's input, adds the operation target, type and data
     * type taken from the Command base, and returns the dispatcher's reply unchanged.
     */
    static final class SimpleInvokeCommand extends Command {

        public SimpleInvokeCommand(final Context context, final int category, final int command,
                final int timeout) {
            super(context, category, command, timeout);
        }

        @Override
        public final Bundle process(final Bundle commandBundle) {
            // A new bundle leaves the caller's input unmodified, and copying the input before
            // writing the operation keys means those keys win over any same-named values in it.
            final Bundle bundle = new Bundle();
            copyBundle(bundle, commandBundle);

            // Add OperationTarget, OperationType, and OperationDataType
            putOperationTarget(bundle, this.getOperationTarget());
            putOperationType(bundle, this.getOperationType());
            putOperationDataType(bundle, this.getOperationDataType());

            try {
                return CommandDispatcher.getInstance().invoke(bundle);
            } catch (Exception e) {
                Log.w("SimpleInvokeCommand", "process() error!", e);
                // A dispatcher exception becomes a bundle with the mapped error code instead of
                // propagating, so executeCommands still sees a nonzero code and stops.
                return createResultBundle(parseErrorCode(e));
            }
        }
    }

    /**
     * Fetches a list, paging whenever the requested maximum is above the configured page size.
     * process stores the list and code in the fields and then calls buildResultBundle, so
     * subclasses decide only how the result is laid out.
     */
    abstract static class DataListCommand<T> extends Command {
        protected ArrayList<T> list;
        /**
         * Starts nonzero and holds 1 until process assigns a reply's code.
         */
        protected int code = 1;

        public DataListCommand(final Context context, final int category, final int timeout) {
            super(context, category, 20003, timeout);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Bundle process(final Bundle commandBundle) {
            final Bundle inputBundle = new Bundle();
            copyBundle(inputBundle, commandBundle);

            // Add OperationTarget, OperationType, and OperationDataType
            putOperationTarget(inputBundle, this.getOperationTarget());
            putOperationType(inputBundle, this.getOperationType());
            putOperationDataType(inputBundle, this.getOperationDataType());

            // An absent max count reads as -1; any value not above the page size goes to the
            // single-request branch below.
            final int maxCount = inputBundle
                    .getInt("com.velreren.tv.sdk.extra.EXTRA_MAX_COUNT", -1);
            final int pageSize = DataPageConfig.getPageSize();
            ArrayList<T> pageData = null;
            Log.d("DataListCommand", "process() maxCount=" + maxCount
                    + ", pageSize=" + pageSize);
            if (maxCount > pageSize) {
                // fetch page by page until the max count or the last page is reached
                final int pageCount = (int) Math.ceil((double) maxCount / (double) pageSize);
                int pageNo = 1;
                int pageMaxCount;
                int pageCode;
                AL: for (; pageNo <= pageCount; pageNo++) {
                    if (pageNo == pageCount && pageNo != 1 && maxCount % pageSize != 0) {
                        // last page for more than one page
                        pageMaxCount = maxCount % pageSize;
                    } else {
                        pageMaxCount = pageSize;
                    }

                    putPageNo(inputBundle, pageNo);
                    putPageSize(inputBundle, pageSize);
                    // The per-page count overwrites the max count key in inputBundle, while the
                    // local maxCount keeps the original total that drives the loop.
                    putMaxCount(inputBundle, pageMaxCount);
                    try {
                        final Bundle resultBundle = CommandDispatcher.getInstance().invoke(inputBundle);
                        pageCode = parseResultCode(resultBundle);
                        pageData = (ArrayList<T>) parseResultData(resultBundle);
                    } catch (Exception e) {
                        Log.w("DataListCommand", "process() error!", e);
                        pageCode = parseErrorCode(e);
                    }

                    Log.d("DataListCommand", "process() pageNo=" + pageNo
                            + ", pageMaxCount=" + pageMaxCount + ", pageCode=" + pageCode);
                    // Only a failure on the first page records its code and data. A failure after
                    // earlier pages keeps the list gathered so far together with page 1's code,
                    // which is 0 because any other code would already have ended the loop.
                    if (pageCode != 0) {
                        if (this.list == null) {
                            this.list = pageData;
                            this.code = pageCode;
                            Log.d("DataListCommand",
                                    "process() fist one error mCode=" + this.code + ", mList="
                                            + this.list);
                        }
                        break AL;
                    }

                    // The first successful page's list object becomes the accumulator, and later
                    // pages are appended to it with addAll; a null later page adds nothing.
                    if (this.list == null) {
                        this.list = pageData;
                        this.code = pageCode;
                        Log.d("DataListCommand",
                                "process() first one mCode=" + this.code + ", mList="
                                        + this.list);
                    } else if (pageData != null) {
                        this.list.addAll(pageData);
                    }

                    // A null or short page ends the loop before pageCount is reached. Example:
                    // pageSize 20 and pageCount 3 with a second page of 12 items stops after 32
                    // items.
                    if (pageData == null || pageData.size() < pageSize) {
                        // reach last page
                        Log.d("DataListCommand",
                                "process() reach end! pageData=" + pageData);
                        break AL;
                    }
                }
            } else {
                // The single request asks for page 1 with maxCount itself as the page size, so an
                // absent max count sends -1. The code and list are then taken from this reply, and
                // the list is null after an exception.
                putPageNo(inputBundle, 1);
                putPageSize(inputBundle, maxCount);
                int pageCode;
                ArrayList<T> onceData;
                try {
                    final Bundle resultBundle = CommandDispatcher.getInstance().invoke(inputBundle);
                    pageCode = parseResultCode(resultBundle);
                    onceData = (ArrayList<T>) parseResultData(resultBundle);
                } catch (Exception e) {
                    Log.w("DataListCommand", "process() error!", e);
                    pageCode = parseErrorCode(e);
                    onceData = null;
                }

                Log.d("DataListCommand", "process() once pageCode=" + pageCode
                        + ", pageData=" + onceData);
                this.code = pageCode;
                this.list = onceData;
            }

            Log.d("DataListCommand", "process() mCode=" + this.code + ", mList="
                    + this.list);
            // The subclass packs the code and list set above into the bundle that is returned.
            return buildResultBundle();
        }

        public abstract Bundle buildResultBundle();
    }

    static final class ParcelableListCommand<T extends Parcelable> extends
            DataListCommand<T> {

        public ParcelableListCommand(final Context context, final int category, final int timeout) {
            super(context, category, timeout);
        }

        @Override
        public final Bundle buildResultBundle() {
            final Bundle bundle = new Bundle();
            setResultCode(bundle, code);
            setResultData(bundle, list);
            return bundle;
        }
    }

    static final class StringListCommand extends DataListCommand<String> {

        public StringListCommand(final Context context) {
            // Category 10401 and timeout 30007 are fixed; the strings are packed as STRING_LIST so
            // parseResultData returns them through getStringArrayList.
            super(context, 10401, 30007);
        }

        @Override
        public final Bundle buildResultBundle() {
            final Bundle bundle = new Bundle();
            setResultCode(bundle, code);
            Log.d("ParamsHelper", "setResultDataOfArrayString(" + list + ")");
            bundle.putInt("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_TYPE", ResultType.STRING_LIST);
            bundle.putStringArrayList("com.velreren.tv.sdk.extra.EXTRA_RESULT_DATA_VALUE", list);
            dumpBundle("setResultDataOfArrayString()", bundle);
            return bundle;
        }
    }

    static final class GetIntentCommand extends Command {

        public GetIntentCommand(final Context context, final int action) {
            super(context, action, 20001, 30000);
        }

        @Override
        public final Bundle process(final Bundle commandBundle) {
            final Bundle bundle = new Bundle();

            // Add OperationTarget, OperationType, and OperationDataType
            putOperationTarget(bundle, this.getOperationTarget());
            putOperationType(bundle, this.getOperationType());
            putOperationDataType(bundle, this.getOperationDataType());

            // Unlike SimpleInvokeCommand, the operation keys are written first and the caller's
            // input is copied afterwards, so same-named keys in the input override them.
            copyBundle(bundle, commandBundle);
            try {
                return CommandDispatcher.getInstance().invoke(bundle);
            } catch (Exception e) {
                Log.w("GetIntentCommand", "process() error!", e);
                return createResultBundle(parseErrorCode(e));
            }
        }
    }

    static final class StartActivityCommand extends Command {

        public StartActivityCommand(final Context context) {
            super(context, 10000, 20000, 30000);
        }

        @Override
        public final Bundle process(final Bundle commandBundle) {
            final Context context = getContext();
            // The input bundle must carry an Intent as its result data, so this command fits after
            // one whose reply holds an Intent. A null Intent throws at getFlags, and process does
            // not catch it, so executeCommands maps the exception to code 1.
            final Intent intent = parseResultData(commandBundle);
            Log.d("Utils", "startActivity(" + intent + ")");
            dumpIntent("startActivity()", intent);
            final int flag = intent.getFlags();
            // Non-negative flags are kept as they are; a negative value, meaning the top bit is
            // set, is replaced by NEW_TASK | CLEAR_TOP | CLEAR_TASK.
            if (flag >= 0) {
                intent.setFlags(flag);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            // Reports 0 once startActivity returns without throwing.
            return createResultBundle(0);
        }
    }

    /**
     * Makes a single request with no paging keys added, so whatever max count the input holds is
     * sent unchanged.
     */
    abstract static class SimpleDataListCommand<T> extends Command {

        protected ArrayList<T> list;
        protected int code = 1;

        public SimpleDataListCommand(final Context context, final int category, final int timeout) {
            // the arguments are ignored; this command always uses the same ids
            super(context, 10601, 20003, 30011);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Bundle process(final Bundle commandBundle) {
            final Bundle inputBundle = new Bundle();
            copyBundle(inputBundle, commandBundle);

            // Add OperationTarget, OperationType, and OperationDataType
            putOperationTarget(inputBundle, getOperationTarget());
            putOperationType(inputBundle, getOperationType());
            putOperationDataType(inputBundle, getOperationDataType());

            ArrayList<T> resultList;
            int resultCode;
            try {
                final Bundle resultBundle = CommandDispatcher.getInstance().invoke(inputBundle);
                resultCode = parseResultCode(resultBundle);
                resultList = (ArrayList<T>) parseResultData(resultBundle);
            } catch (Exception e) {
                Log.w("SimpleDataListCommand", "process() error!", e);
                resultCode = parseErrorCode(e);
                resultList = null;
            }
            // Both fields are overwritten on every call, and the list is null after an exception.
            code = resultCode;
            list = resultList;

            Log.d("SimpleDataListCommand", "process() mCode=" + code + ", mList="
                    + list);

            return buildResultBundle();
        }

        public abstract Bundle buildResultBundle();
    }

    static final class SimpleParcelableListCommand<T extends Parcelable> extends SimpleDataListCommand<T> {

        public SimpleParcelableListCommand(final Context context) {
            super(context, 10601, 30011);
        }

        @Override
        public final Bundle buildResultBundle() {
            // Same PARCELABLE_LIST packing as ParcelableListCommand.
            final Bundle bundle = new Bundle();
            setResultCode(bundle, code);
            setResultData(bundle, list);
            return bundle;
        }
    }

    /* -------------------- Result Usages -------------------- */

    public final int setScreenScale(final boolean need) {
        // Puts the flag in a new bundle and runs one invoke command; the returned int is that
        // command's code, or an error code mapped by parseErrorCode.
        final Bundle commandBundle = new Bundle();
        commandBundle.putBoolean("com.velreren.tv.sdk.extra.EXTRA_SCREEN_SCALE", need);
        final Bundle resultBundle = executeCommands(commandBundle, createInvokeCommand(context,
                10502, 20002, 30000));
        return parseResultCode(resultBundle);
    }

    public final Result<Boolean> getScreenScale() {
        final Bundle commandBundle = new Bundle();
        final Bundle resultBundle = executeCommands(commandBundle, createInvokeCommand(context,
                10502, 20003, 30000));
        final int code = parseResultCode(resultBundle);
        // getBoolean gives false when the reply lacks the key, as after an error, so the value
        // means something only when code is 0.
        final boolean need = resultBundle.getBoolean("com.velreren.tv.sdk.extra.EXTRA_SCREEN_SCALE");
        return new Result<Boolean>(code, need);
    }

    public final int setStreamType(final int type) {
        final Bundle commandBundle = new Bundle();
        commandBundle.putInt("com.velreren.tv.sdk.extra.EXTRA_STREAM_TYPE", type);
        final Bundle resultBundle = executeCommands(commandBundle, createInvokeCommand(context,
                10503, 20002, 30000));
        return parseResultCode(resultBundle);
    }

    public final Result<Integer> getStreamType() {
        // A null command bundle is accepted, because copyBundle copies nothing from it.
        final Bundle resultBundle = executeCommands(null, createInvokeCommand(context,
                10503, 20003, 30000));
        final int code = parseResultCode(resultBundle);
        // getInt gives 0 when the reply lacks the key, so a failed call also reads 0 here.
        final int type = resultBundle.getInt("com.velreren.tv.sdk.extra.EXTRA_STREAM_TYPE");
        return new Result<Integer>(code, type);
    }

    public final int setSkipHeaderTailer(final boolean need) {
        final Bundle commandBundle = new Bundle();
        commandBundle.putBoolean("com.velreren.tv.sdk.extra.EXTRA_SKIP_HEADER_TAILER", need);
        final Bundle resultBundle = executeCommands(commandBundle, createInvokeCommand(context,
                10504, 20002, 30000));
        return parseResultCode(resultBundle);
    }

    public final Result<Boolean> getSkipHeaderTailer() {
        // Passes null as input, as getStreamType does.
        final Bundle resultBundle = executeCommands(null, createInvokeCommand(context,
                10504, 20003, 30000));
        final int code = parseResultCode(resultBundle);
        final boolean need = resultBundle.getBoolean("com.velreren.tv.sdk.extra.EXTRA_SKIP_HEADER_TAILER");
        return new Result<Boolean>(code, need);
    }

    public final int playMedia(final Media media) {
        final Bundle commandBundle = new Bundle();
        // putMedia adds nothing for a null or unmatched media, so the request then goes out with
        // no media key and the result rests on the reply's code.
        putMedia(commandBundle, media);
        final Bundle resultBundle = executeCommands(commandBundle,
                createInvokeCommand(context, 10501, 20209, 30000));
        return parseResultCode(resultBundle);
    }
}
