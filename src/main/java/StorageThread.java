// The game's record stores: slots 0-2 hold the saved games, slot 3 the sound setting
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps each save as the single record of a record store named by the slot number; select must run
 * first to open it, write replaces or adds that record, read returns null while the store is
 * empty, and close releases it.
 */
public class StorageThread
{
  RecordStore store;

  public void select(int slot) throws RecordStoreException
  {
    store = RecordStore.openRecordStore("nazcahero" + slot, true);
  }

  public void write(byte[] data) throws RecordStoreException
  {
    // A new store gives its first added record ID 1, so later writes overwrite that record.
    if (hasData())
      store.setRecord(1, data, 0, data.length);
    else
      store.addRecord(data, 0, data.length);
  }

  public byte[] read() throws RecordStoreException
  {
    if (!hasData())
      return null;
    return store.getRecord(1);
  }

  public boolean hasData() throws RecordStoreException
  {
    return store.getNumRecords() > 0;
  }

  public void close() throws RecordStoreException
  {
    store.closeRecordStore();
  }
}
