/*
 * Streams entries from a data source into a SQLite table inside one transaction, and leaves the
 * per-table choices to subclasses through abstract hooks. ingest and ingestWithObservers hand a
 * DataSourceIngestOperation to the access manager, whose executeQuery runs it against a writable
 * database. A MERGE ingest writes into the active table. A REPLACE_ALL ingest clears the inactive
 * table, fills it, and then flips which table is active. IngestTransactionListener passes
 * transaction begin, commit and rollback, and each successful insert, on to the observers.
 * Subclasses pick the strategies, prepare and bind the insert helper, and may act after the ingest
 * and after the commit.
 */
package com.dalnetec.dataprovider.incremental.sqlite;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteTransactionListener;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataSourceIngester;
import com.dalnetec.dataprovider.incremental.DataStore;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.io.IOUtil;
import com.dalnetec.util.Log;

import java.util.Collections;
import java.util.Set;

public abstract class AbstractSQLiteDataSourceIngester<K, T, S extends DataSource<T>> 
        implements DataSourceIngester<K, T, S> {

    private static final String TAG = AbstractSQLiteDataSourceIngester.class.getSimpleName();
    /**
     * Shared empty set that ingest uses when the caller gives no observers; Collections.emptySet
     * is immutable, so nothing is ever added to it.
     */
    private final Set<DataStore.Observer<K, T>> NO_OBSERVERS = Collections.emptySet();
    
    private final SQLiteDataStoreAccessManager accessManager;
    private final String dataTypeTag;
    
    protected AbstractSQLiteDataSourceIngester(SQLiteDataStoreAccessManager accessManager, String dataTypeTag) {
        this.accessManager = accessManager;
        this.dataTypeTag = dataTypeTag;
    }
    
    /**
     * REPLACE_ALL ingests pass true, so rows go into the inactive table, which is cleared and
     * later swapped in; merges write straight to the active table. The table name is read when the
     * helper is built, so the helper must be created before any toggle.
     */
    protected DatabaseUtils.InsertHelper getInserter(SQLiteDatabase db, boolean inverseDataFile) {
        return new DatabaseUtils.InsertHelper(db, inverseDataFile ? accessManager.getInactiveTableName() : accessManager.getActiveTableName());
    }
    
    protected SQLiteDataStoreAccessManager getAccessManager() {
        return accessManager;
    }
    
    public void ingest(S dataSource, DataStoreStatus.Builder statusBuilder) {
        ingestWithObservers(dataSource, NO_OBSERVERS, statusBuilder);
    }
    
    /**
     * Runs the ingest through the access manager's executeQuery, which is synchronized on the
     * manager, so ingests that share a manager run one at a time. A corrupt-database exception
     * thrown by the operation is handled there and does not reach the caller.
     */
    public void ingestWithObservers(S dataSource, Set<DataStore.Observer<K, T>> ingestObservers, DataStoreStatus.Builder statusBuilder) {
        accessManager.executeQuery(new DataSourceIngestOperation(dataSource, ingestObservers, statusBuilder));
    }

    /**
     * A subclass that returns null gets MERGE, so entries are added to the active table without
     * clearing it first.
     */
    private IngestStrategy getIngestStrategy(S dataSource) {
        IngestStrategy strategy = doGetIngestStrategy(dataSource);
        return strategy == null ? IngestStrategy.MERGE : strategy;
    }

    /**
     * Under REPLACE_ALL every entry is added, because the target table was just emptied. Otherwise
     * the subclass decides for each entry, and null means IGNORE, which skips the entry.
     */
    private InsertStrategy getInsertStrategy(DataSource.Entry entry,  
            SQLiteDatabase db, IngestStrategy ingestStrategy) {
        if(IngestStrategy.REPLACE_ALL.equals(ingestStrategy)) return InsertStrategy.ADD;
        
        InsertStrategy strategy = doGetInsertStrategy(entry, db);
        return strategy == null ? InsertStrategy.IGNORE : strategy;
    }
    
    /**
     * Called inside the still-open transaction after all entries are written, so work done here
     * commits or rolls back together with the ingest.
     */
    protected void didIngestDataSource(S dataSource, SQLiteDatabase db) {}

    /**
     * Called only after execute has ended the transaction without an exception escaping.
     */
    protected void didSuccessfullyCommitIngest(S dataSource, SQLiteDatabase db) {}
    
    protected abstract IngestStrategy doGetIngestStrategy(S dataSource);
    
    protected abstract InsertStrategy doGetInsertStrategy(DataSource.Entry entry, SQLiteDatabase db);

    protected abstract void doPrepareForIngest(DatabaseUtils.InsertHelper inserter);
    
    protected abstract void doBindEntry(DataSource.Entry entry, S dataSource, DatabaseUtils.InsertHelper inserter)  throws Exception;

    /**
     * Null deletes every row of the inactive table before a REPLACE_ALL ingest; a subclass can
     * return a condition so that only matching rows are cleared.
     */
    protected String getWhereClause() {
        return null;
    }
    
    /**
     * Database work for one ingest; inside execute it uses the outer ingester's strategy hooks,
     * binding hooks and table names.
     */
    private class DataSourceIngestOperation implements SQLiteDataStoreAccessManager.DatabaseOperation {

        private final S source;
        private final Set<DataStore.Observer<K, T>> observers;
        private final DataStoreStatus.Builder statusBuilder;
        
        public DataSourceIngestOperation(S source, Set<DataStore.Observer<K, T>> observers, DataStoreStatus.Builder statusBuilder) {
            this.source = source;
            this.observers = observers;
            this.statusBuilder = statusBuilder;
        }

        public void execute(SQLiteDatabase db) throws SQLiteException {
            // A null source or an IGNORE strategy returns before any transaction starts, so
            // observers are told nothing.
            if(source == null) return;
            
            IngestStrategy ingestStrategy = getIngestStrategy(source);
            if(IngestStrategy.IGNORE.equals(ingestStrategy)) return;
            
            int numEntries = 0;
            long startTime = System.currentTimeMillis();
            boolean isReplaceAll = IngestStrategy.REPLACE_ALL.equals(ingestStrategy);

            // Built and prepared before the transaction begins; the finally block closes it once
            // the transaction has ended.
            DatabaseUtils.InsertHelper inserter = getInserter(db, isReplaceAll);
            
            doPrepareForIngest(inserter);

            // The listener is registered with the transaction, so SQLite itself reports begin, and
            // later either commit or rollback, to the observers.
            IngestTransactionListener txListener = new IngestTransactionListener(observers, isReplaceAll);
            Log.d(TAG, "Starting an ingest with dataType=" + dataTypeTag + 
                    ", source=" + source.getVendorKey() + ", strategy=" + ingestStrategy);
            CloseableIterator iter = null;
            try {
                // beginTransactionWithListener calls onBegin on the listener, so each observer's
                // beginUpdate runs here with the replace-all flag.
                db.beginTransactionWithListener(txListener);

                iter = source.iterator();

                switch(ingestStrategy) {
                case REPLACE_ALL:
                    String whereClause = getWhereClause();
                    //Clear out the table that we're about to ingest data into.
                    db.delete(accessManager.getInactiveTableName(), whereClause, null);
                    break;
                default:
                    //do nothing for any other case.
                }

                // Each non-null entry is handled on its own; only a corrupt-database failure stops
                // the loop, and any other exception just skips that entry.
                while(iter.hasNext()) {
                    DataSource.Entry entry = (DataSource.Entry) iter.next();
                    if(entry == null) {
                        continue;
                    }
                    try {
                        InsertStrategy strategy = getInsertStrategy(entry, db, ingestStrategy);

                        switch(strategy) {
                        case ADD:
                            inserter.prepareForInsert();
                            break;
                        case REPLACE:
                            inserter.prepareForReplace();
                            break;
                        case IGNORE:
                        default:
                            continue;
                        }
                        doBindEntry(entry, source, inserter);
                                
                        // InsertHelper.execute returns -1 when the row was not written; such
                        // entries are not counted and observers are not told about them.
                        if(inserter.execute() == -1) continue;
                        numEntries++;
                        txListener.onInsert(entry, source);
                    } catch(SQLiteDatabaseCorruptException corruptEx) {
                        Log.w(TAG, "Detecting corrupt " + dataTypeTag + " database.", corruptEx);
                        IOUtil.closeQuietly(iter);
                        throw corruptEx;
                    } catch(Exception ex) {
                        //Ex: If an element can't be added, don't crash the whole thing.
                        Log.d(TAG, "Failed to ingest a " + dataTypeTag + " element.", ex);
                    }
                }

                // The swap happens only after all rows are written, so the newly filled table
                // becomes active and the previously active table becomes the inactive one for the
                // next REPLACE_ALL.
                if(IngestStrategy.REPLACE_ALL.equals(ingestStrategy)) {
                    accessManager.toggleActiveTableName();
                }
                statusBuilder.setNumItemsUpdated(numEntries);

                didIngestDataSource(source, db);
                
                // Skipped whenever an exception escapes above, so endTransaction then rolls back
                // and onRollback reaches the observers.
                db.setTransactionSuccessful();
            } finally {
                IOUtil.closeQuietly(iter);
                // commitTime covers endTransaction and closing the inserter; totalTime runs from
                // before the inserter was set up to the same end point.
                long commitStartTime = System.currentTimeMillis();
                db.endTransaction();
                if(inserter != null) {
                    inserter.close();
                }
                long commitEndTime = System.currentTimeMillis();
                
                Log.d(TAG, "INGEST COMPLETE[type=" + dataTypeTag + ", strategy=" + ingestStrategy +
                        ", count=" + numEntries + ", totalTime=" + (commitEndTime - startTime) + 
                        ", commitTime=" + (commitEndTime - commitStartTime) + "]");
            }
            
            didSuccessfullyCommitIngest(source, db);
        }
    }
    
    /**
     * Forwards transaction events to every observer, catching and logging each observer's
     * exception so that one failing observer neither stops the others nor propagates into the
     * ingest.
     */
    private class IngestTransactionListener implements SQLiteTransactionListener {

        private final Set<DataStore.Observer<K, T>> ingestObservers;
        private final boolean replaceAll;
        
        public IngestTransactionListener(Set<DataStore.Observer<K, T>> observers, boolean replaceAll) {
            this.ingestObservers = observers != null ? observers : Collections.<DataStore.Observer<K, T>>emptySet();
            this.replaceAll = replaceAll;
        }
        
        public void onBegin() {
            for(DataStore.Observer<K, T> obs : ingestObservers) {
                try {
                    obs.beginUpdate(replaceAll);
                } catch(Exception ex) {
                    Log.w(TAG, "Observer threw exception while attempting to begin an update transaction.", ex);
                }
            }
        }

        public void onCommit() {
            for(DataStore.Observer<K, T> obs : ingestObservers) {
                try {
                    obs.commitUpdate();
                } catch(Exception ex) {
                    Log.w(TAG, "Observer threw exception while attempting to commit a successful update transaction.", ex);
                }
            }
        }

        public void onRollback() {
            for(DataStore.Observer<K, T> obs : ingestObservers) {
                try {
                    obs.rollbackUpdate();
                } catch(Exception ex) {
                    Log.w(TAG, "Observer threw exception while attempting to"
                            + "rollback a failed update transaction.", ex);
                }
            }
        }
        
        /**
         * Called by the ingest loop, not by SQLite, after each row that was actually written.
         */
        public void onInsert(DataSource.Entry entry, DataSource<T> source) {
            for(DataStore.Observer<K, T> obs : ingestObservers) {
                try {
                    obs.entryAddedFromSource(entry, source);
                } catch(Exception ex) {
                    Log.d(TAG, "Observer threw exception while accepting a new entry.", ex);
                }
            }
        }
        
    }
    
    /**
     * Choice made for each entry: ADD does a plain insert, REPLACE does an insert that replaces a
     * conflicting row, and IGNORE skips the entry.
     */
    public enum InsertStrategy {
        ADD,
        REPLACE,
        IGNORE
    }
    
    /**
     * Choice made for each source: MERGE writes into the active table, REPLACE_ALL rebuilds the
     * inactive table and swaps it in, and IGNORE skips the source entirely.
     */
    public enum IngestStrategy {
        MERGE,
        REPLACE_ALL,
        IGNORE
    }
}
