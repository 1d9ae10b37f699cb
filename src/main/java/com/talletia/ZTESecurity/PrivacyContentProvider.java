/*
 * Wraps a content provider so that reading and writing through it first pass
 * PrivacyChecker.enforceCPPermission, using the read or write permission that HookUtils maps to
 * the target URI. Each call that reads or writes data checks first and only then forwards to the
 * wrapped provider. A denied call is answered without an error: query returns a result from a
 * selection that matches no rows, insert and the file openers return null, delete, update and
 * bulkInsert return 0, and applyBatch returns null. call, getType, getStreamTypes and
 * createCancellationSignal are forwarded without a check. Checked exceptions from the wrapped
 * provider are rethrown undeclared through sneakyThrow.
 */
package com.talletia.ZTESecurity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ICancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

public class PrivacyContentProvider implements IContentProvider {
    private static final String LOG_TAG = "ZTEContentProvider";
    private static final boolean DEBUG = false;
    private PrivacyChecker privacyChecker;
    /**
     * The provider every allowed call is forwarded to; it is set once in the constructor.
     */
    private IContentProvider delegate = null;

    public PrivacyContentProvider(IContentProvider base) {
        delegate = base;
        privacyChecker = PrivacyChecker.getInstance();
    }

    // Runs the query with a selection that matches no rows. The caller's selection and its
    // arguments are not passed on, so nothing in them can widen the match.
    private Cursor queryFiltered(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder, ICancellationSignal cancellationSignal) {

        selection = "'A' = 'B'";
        selectionArgs = null;
        Cursor filteredCursor;
        try {
            filteredCursor = delegate.query(url, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Exception : ", e);
            throw sneakyThrow(e);
        }
        return filteredCursor;

    }

    /**
     * Every operation is checked before any is forwarded, so a single denial returns null and none
     * of the batch is applied. An operation that both reads and writes must pass both checks.
     */
    public ContentProviderResult[] applyBatch(ArrayList operations) {
        for (Iterator iterator = operations.iterator(); iterator.hasNext(); ) {
            ContentProviderOperation operation = (ContentProviderOperation) iterator.next();
            if (operation.isReadOperation()) {
                String readPermission = HookUtils.getReadPermission(operation.getUri());
                if (!privacyChecker.enforceCPPermission(operation.getUri(), readPermission)) {
                    return null;
                }
            }

            if (operation.isWriteOperation()) {
                String writePermission = HookUtils.getWritePermission(operation.getUri());
                if (!privacyChecker.enforceCPPermission(operation.getUri(), writePermission)) {
                    return null;
                }
            }

        }

        ContentProviderResult[] applyBatchResult;
        try {
            applyBatchResult = delegate.applyBatch(operations);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Exception : ", e);
            throw sneakyThrow(e);
        } catch (OperationApplicationException e) {
            Log.e(LOG_TAG, "OperationApplicationException applyBatch", e);
            throw sneakyThrow(e);
        }

        return applyBatchResult;
    }


    @Override
    public IBinder asBinder() {
        return delegate.asBinder();
    }

    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {

        // Stays 0 on denial, so a denied bulk insert looks like one that inserted no rows.
        int bulkInsertResult = 0;
        String permission = HookUtils.getWritePermission(uri);
        if (privacyChecker.enforceCPPermission(uri, permission)) {
            try {
                bulkInsertResult = delegate.bulkInsert(uri, valuesArray);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception : ", e);
                throw sneakyThrow(e);
            }
            return bulkInsertResult;
        } else {
            return bulkInsertResult;
        }

    }

    /**
     * Forwarded without a privacy check, whatever method name is given.
     */
    public Bundle call(String method, String arg, Bundle extras) {

        Bundle callResult;
        try {
            callResult = delegate.call(method, arg, extras);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Exception : ", e);
            throw sneakyThrow(e);
        }
        return callResult;
    }

    @Override
    public ICancellationSignal createCancellationSignal() throws RemoteException {

        ICancellationSignal createCancellationSignalResult;
        try {
            createCancellationSignalResult = delegate.createCancellationSignal();
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Exception : ", e);
            throw e;
        }
        return createCancellationSignalResult;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {


        // A denied delete returns 0, the same count as a delete that matched nothing.
        int deleteResult = 0;
        String permission = HookUtils.getWritePermission(uri);
        if (privacyChecker.enforceCPPermission(uri, permission)) {
            try {
                deleteResult = delegate.delete(uri, selection, selectionArgs);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception : ", e);
                throw sneakyThrow(e);
            }
            return deleteResult;
        } else {
            return deleteResult;
        }
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) throws RemoteException {

        String[] streamTypes;
        try {
            streamTypes = delegate.getStreamTypes(uri, mimeTypeFilter);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Exception getStreamTypes", e);
            throw e;
        }
        return streamTypes;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        try {
            type = delegate.getType(uri);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
        return type;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri insertResult;
        String permission = HookUtils.getWritePermission(uri);
        if (privacyChecker.enforceCPPermission(uri, permission)) {
            try {
                insertResult = delegate.insert(uri, values);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception : ", e);
                throw sneakyThrow(e);
            }
            return insertResult;
        } else {
            // Null is returned on denial, the same value a provider may give when an insert fails.
            return null;
        }
    }

    // A mode with "r" needs the read permission and one with "w" the write permission.
    private boolean enforceFilePermission(Uri uri, String mode) {
        // For mode "r" only the read permission is checked, for "w" only the write permission, for
        // "rw" both, and the write check runs only after the read check passes. A mode with
        // neither letter passes without any check.
        return (!mode.contains("r") || privacyChecker.enforceCPPermission(uri, HookUtils.getReadPermission(uri)))
                && (!mode.contains("w") || privacyChecker.enforceCPPermission(uri, HookUtils.getWritePermission(uri)));
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        AssetFileDescriptor descriptor;
        // A denied open returns null before the wrapped provider is reached.
        if (!enforceFilePermission(uri, mode)) {
            return null;
        }
        try {
            descriptor = delegate.openAssetFile(uri, mode);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
        return descriptor;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ParcelFileDescriptor descriptor;
        if (!enforceFilePermission(uri, mode)) {
            return null;
        }
        try {
            descriptor = delegate.openFile(uri, mode);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }

        return descriptor;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) {
        AssetFileDescriptor typedAssetFile;
        // Typed opens have no mode argument, so they are always treated as reads.
        if (!enforceFilePermission(uri, "r")) {
            return null;
        }
        try {
            typedAssetFile = delegate.openTypedAssetFile(uri, mimeTypeFilter, opts);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }

        return typedAssetFile;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ICancellationSignal cancellationSignal) {
        Cursor queryResult;
        String permission = HookUtils.getReadPermission(uri);
        if (privacyChecker.enforceCPPermission(uri, permission)) {
            try {
                queryResult = delegate.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception : ", e);
                throw sneakyThrow(e);
            }
        } else {
            // On denial the request still goes to the provider, through queryFiltered, so the
            // caller receives a cursor rather than null.
            queryResult = queryFiltered(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        return queryResult;

    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateResult = 0;
        String permission = HookUtils.getWritePermission(uri);
        if (privacyChecker.enforceCPPermission(uri, permission)) {
            try {
                updateResult = delegate.update(uri, values, selection, selectionArgs);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception : ", e);
                throw sneakyThrow(e);
            }
        }
        // Stays 0 when the write check denies the update.
        return updateResult;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception object is thrown
        // unchanged; the RuntimeException return type only lets call sites write throw.
        throw (T) thrown;
    }
}
