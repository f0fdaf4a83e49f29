/*
 * Stores per-app push registration rows in a local SQLite table named pushagent, encrypting the
 * package name, host name and registration id (columns NAME1 to NAME3) with AES before writing and
 * decrypting them when reading. Every public method takes the class-wide LOCK, so all instances
 * serialise their database access on one monitor. Writes open the helper, run one statement
 * between begin and commit, roll back on any exception and close the helper in finally. Reads go
 * through the private selectDataList, which maps each cursor column onto a PushAgentAppData via
 * setDataList, and the existence and count checks are built on those reads.
 */
package com.cynetix.nhis.pushagent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynetix.nhis.pushagent.db.constant.DBConstant;
import com.cynetix.nhis.pushagent.db.data.PushAgentAppData;
import com.cynetix.nhis.pushagent.util.AESCrypto;
import com.cynetix.nhis.pushagent.util.DebugLog;

import java.util.ArrayList;

public class LocalDBManager implements DBConstant{
    /**
     * Being static, this one monitor guards every instance; nested calls such as isDataList into
     * selectDataList take it again, which works because Java monitors are reentrant.
     */
    public static final Object LOCK = new Object();

    // key used to encrypt the stored column values
    private static final String CRYPTO_KEY = "PLACEHOLDER_AES_KEY_0024";

    private DBHelper dbHelper = null;
    private Context  context  = null;

    /**
     * Constructor
     * */
    public LocalDBManager(Context con){
        // One helper per manager; each operation opens it and closes it again rather than keeping
        // a connection.
        dbHelper = new DBHelper(con);
        context  = con;
    }

    /**
     * insert Method
     * @param param package name, host name, reg id and two more column values
     * @return success : true , fail : false
     * */
    public boolean insertData(String... param){
        DebugLog.d("/*** LocalDBManager insertData ***/");

        synchronized (LOCK) {
            boolean result = false;
            String[] dataArray;
            String package_name = "";
            String host_name = "";
            String regid = "";

            // Exactly five values are required; null or any other count returns false before the
            // database is touched.
            if(param == null || param.length < 5 || param.length > 5){
                DebugLog.e("/*** LocalDBManager insertData not enought or more params***/");
                return result;
            }else {
                dataArray = new String[param.length];
                try {
                    // Only the first three values are encrypted; the fourth and fifth go into
                    // NAME4 and NAME5 as given. If any encryption throws, nothing is written.
                    package_name = AESCrypto.encrypt(CRYPTO_KEY, param[0]);
                    host_name = AESCrypto.encrypt(CRYPTO_KEY, param[1]);
                    regid = AESCrypto.encrypt(CRYPTO_KEY, param[2]);
                }
                catch( Exception e )
                {
                    DebugLog.e("/*** LocalDBManager insertData ,  암호화 오류");
                    return result;
                }

                dataArray[0] = package_name;
                dataArray[1] = host_name;
                dataArray[2] = regid;
                dataArray[3] = param[3];
                dataArray[4] = param[4];
            }
            SQLiteDatabase db = null;
            String sql = "insert into pushagent (NAME1, NAME2, NAME3, NAME4, NAME5) values (?,?,?,?,?);";

            try {
                // The insert runs in its own transaction, so an exception from the statement leads
                // to a rollback instead of a partial write.
                db = dbHelper.open(false);
                dbHelper.begin(db);
                dbHelper.rawExecSQL(db, sql, dataArray);
                dbHelper.commit(db);
                result = true;
            }catch(Exception e){
                dbHelper.rollback(db);
                DebugLog.e("/*** LocalDBManager insert Data Fail, 예외발생 ***/");
                return result;
            }finally{
                try{
                    // The finally block also runs on the early return from the catch, so the
                    // helper is closed on success and on failure.
                    if(dbHelper != null) dbHelper.close();

                }catch(Exception dbH){
                    DebugLog.e("/*** LocalDBManager insert , dbHelper.close() 예외발생 ***/");
                }
            }
            return result;
        }//sync
    }

    public boolean updateRegID(String pname, String regID){
        DebugLog.d("/*** LocalDBManager updateRegID, pname : " + pname + " regID : " + regID);

        synchronized (LOCK) {
            boolean result = false;
            String package_val = "";
            String reg_id_val = "";

            try {
                package_val = AESCrypto.encrypt(CRYPTO_KEY, pname);
                reg_id_val = AESCrypto.encrypt(CRYPTO_KEY, regID);
            }
            catch( Exception e ) {
                DebugLog.e("/*** LocalDBManager updateRegID ,  암호화 오류");
                return result;
            }

            SQLiteDatabase db = null;
            // Combined below into "update pushagent set NAME3=? where NAME1=?"; the bound
            // arguments are ordered regid then package to match the placeholders. Every row whose
            // stored NAME1 equals the package ciphertext gets the new regid, and zero matching
            // rows still returns true.
            String pushWhere = "NAME3=? where NAME1=?";
            String sql = "update pushagent set " + pushWhere;

            try {
                db = dbHelper.open(false);
                dbHelper.begin(db);
                dbHelper.rawExecSQL(db, sql, new String[]{reg_id_val, package_val});
                dbHelper.commit(db);
                result = true;

            } catch (Exception e) {
                dbHelper.rollback(db);
                DebugLog.e("/*** LocalDBManager updateRegID Fail, 예외발생 ***/");
                return result;

            } finally {
                try {
                    if (dbHelper != null) dbHelper.close();
                } catch (Exception dbH) {
                    DebugLog.e("/*** LocalDBManager updateRegID , dbHelper.close() 예외발생 ***/");
                }
            }
            return result;
        }//sync
    }

    /**
     * delete Method
     * @param pname package name
     * @return success : true , fail : false
     * */
    public boolean deleteData(String pname){
        DebugLog.d("/*** LocalDBManager deleteData, pname : "+pname);

        synchronized (LOCK) {
            boolean result = false;
            String package_val = "";
            try {
                package_val = AESCrypto.encrypt(CRYPTO_KEY, pname);
            } catch (Exception e) {
                DebugLog.e("/*** LocalDBManager deleteData ,  암호화 오류");
                return result;
            }

            SQLiteDatabase db = null;
            // Removes every row for the package; as with the update, no matching row still counts
            // as success.
            String sql = "delete from pushagent where NAME1=?";
            try {
                db = dbHelper.open(false);
                dbHelper.begin(db);
                dbHelper.rawExecSQL(db, sql, new String[]{package_val});
                dbHelper.commit(db);
                result = true;
            } catch (Exception e) {
                dbHelper.rollback(db);
                DebugLog.e("/*** LocalDBManager deleteData Fail, 예외발생 ***/");
                return result;
            } finally {
                try {
                    if (dbHelper != null) dbHelper.close();
                } catch (Exception dbH) {
                    DebugLog.e("/*** LocalDBManager deleteData , dbHelper.close() 예외발생 ***/");
                }
            }
            return result;
        }//sync
    }

    public boolean deleteDataAll(){
        DebugLog.d("/*** LocalDBManager deleteDataAll");

        synchronized (LOCK) {
            boolean result = false;

            SQLiteDatabase db = null;
            // No arguments are bound, so the argument-less rawExecSQL overload is used and the
            // whole table is emptied.
            String sql = "DELETE from pushagent";

            try {
                db = dbHelper.open(false);
                dbHelper.begin(db);
                dbHelper.rawExecSQL(db, sql);
                dbHelper.commit(db);
                result = true;
            } catch (Exception e) {
                dbHelper.rollback(db);
                DebugLog.e("/*** LocalDBManager deleteDataAll Fail, 예외발생 ***/");
                return result;
            } finally {
                try {
                    if (dbHelper != null) dbHelper.close();
                } catch (Exception dbH) {
                    DebugLog.e("/*** LocalDBManager deleteDataAll , dbHelper.close() 예외발생 ***/");
                }
            }
            return result;
        }//sync
    }

    /**
     * select DataList Method
     * @param value String
     * @param option String - package: NAME1=? value , regId : NAME3=? value
     * @return PushAgentAppData ArrayList
     * */
    public ArrayList<PushAgentAppData> selectDataList(String value, String option){
        synchronized (LOCK) {
            String package_val = "";
            try {
                // The value is encrypted whichever option is chosen, because NAME3 also holds
                // encrypted regids; an encryption failure is only logged and the query still runs
                // with the initial value.
                package_val = AESCrypto.encrypt(CRYPTO_KEY, value);
            } catch (Exception e) {
                DebugLog.e("**- LocalDBManager selectDataList, 암호화 오류 ");
            }
            String sql = "";
            String[] selectionArgs = null;

            // The comparison is exact and case-sensitive, so only "package" or lower-case "regid"
            // select a query; any other option leaves sql empty and selectionArgs null, and option
            // must not be null.
            if (option.equals("package")) {
                sql = "select * from pushagent where NAME1=?";
                selectionArgs = new String[]{package_val};
            } else if (option.equals("regid")) {
                sql = "select * from pushagent where NAME3=?";
                selectionArgs = new String[]{package_val};
            }
            ArrayList<PushAgentAppData> pushAgentAppLst = new ArrayList<PushAgentAppData>();
            // The count returned by the private overload is ignored; after a read failure the list
            // is empty, so callers see a failure the same way as no match.
            selectDataList(sql, selectionArgs, pushAgentAppLst);
            return pushAgentAppLst;
        }//sync
    }

    /**
     * select DataList All Method
     * @return PushAgentAppData ArrayList
     * */
    public ArrayList<PushAgentAppData> selectDataListAll(){
        synchronized (LOCK) {
            ArrayList<PushAgentAppData> pushAgentAppLst = new ArrayList<PushAgentAppData>();
            selectDataList("select * from pushagent", null, pushAgentAppLst);
            return pushAgentAppLst;
        }//sync
    }

    /**
     * check DataList Method
     * @param value String checked Value
     * @param method String checked pName or regID
     * @return boolean true : exist DB Data , false : no exist DB Data
     * */
    public boolean isDataList(String value, String method){
        //method로 판단
        synchronized (LOCK) {
            boolean result = false;
            ArrayList<PushAgentAppData> infoList = null;
            // method is passed straight through as the option, so it must be "package" or "regid".
            // Example: isDataList("com.a", "package") is true when at least one row's NAME1 equals
            // the ciphertext of "com.a".
            infoList = selectDataList(value, method);//디비에서 내 값 가져와

            DebugLog.d("**- LocalDBManager isDataList, Local DB App Data isExist : " + (infoList.size() != 0));

            if (infoList.size() != 0) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }//sync
    }

    /**
     * checked DataList Method Size
     * @return boolean true : exist DB Data , false : no exist DB Data
     * */
    public boolean isDataList(){

        synchronized (LOCK) {
            boolean result = false;
            ArrayList<PushAgentAppData> infoList = null;

            // Reads and decrypts all rows just to test whether the table is empty.
            infoList = selectDataListAll();

            DebugLog.i("**- LocalDBManager isDataList, Local DB App Data isExist : " + (infoList.size() != 0));

            if (infoList.size() != 0) {
                result = true;
            } else {
                result = false;
            }


            return result;
        }//sync
    }

    /**
     * getCount Method
     * @return int ROWS COUNT
     * */
    public int getCount(){
        synchronized (LOCK) {
            ArrayList<PushAgentAppData> infoList = null;

            int count = 0;

            // The count is the size of the decoded list, so a read failure reports 0 rather than
            // an error.
            infoList = selectDataListAll();
            count = infoList.size();

            DebugLog.i("**- LocalDBManager getCount, Local DB App Count : " + count);

            return count;
        }//sync
    }

    /**
     * select Method DB Manager
     * @param selection String
     * @param selectionArgs String[]
     * @param listData ArrayList<PushAgentAppData>
     * */
    private int selectDataList(String selection, String[] selectionArgs, ArrayList<PushAgentAppData> listData) {
        PushAgentAppData appData = null;
        // Stays -1 if the query throws; set to 0 once rawQuery returns and raised once per row, so
        // three rows give 3.
        int count = -1;
        SQLiteDatabase db = dbHelper.open(true);

        // If the database cannot be opened, the list is left untouched and no close is attempted.
        if (db == null) return -1;
        Cursor mCursor;

        try {
            mCursor = db.rawQuery(selection, selectionArgs);// Read Data

            count = 0;

            while( mCursor.moveToNext() ) {
                appData = new PushAgentAppData();

                // Each column is offered to setDataList by name; only NAME1 to NAME3 are mapped,
                // so NAME4 and NAME5 are read but dropped.
                for( int columnIndex = 0; columnIndex < mCursor.getColumnCount(); columnIndex++){
                    setDataList(appData, mCursor.getColumnName(columnIndex), mCursor.getString(columnIndex));
                }
                listData.add( appData );
                count++;
            }
            mCursor.close();

            //DB에서 읽혀지는 값을 확인하기 위해 LOG
            DebugLog.d("========================================================");
            DebugLog.d("==================== LocalDB Manager ===================");
            DebugLog.d("========================================================");
            for( int i=0; i < listData.size(); i++){
                DebugLog.d(listData.get(i).getPackageName() + " / " + listData.get(i).getHostName());
            }
            DebugLog.d("========================================================");

        }catch(Exception e){
            // Empties the list, dropping rows added before the failure, so callers never get a
            // partial result.
            listData.removeAll(listData);
            DebugLog.e("/*** LocalDBManager selectDataList Fail , 예외발생***/");
            return -1;
        }finally{
            // Runs on both paths, including the early return from the catch.
            db.close();
        }
        return count;
    }//fun

    /**
     * set Data List
     * @param appData Object
     * @param columnTitle Object
     * @param columnValues Object
     * */
    private boolean setDataList(PushAgentAppData appData, String columnTitle, String columnValues){

        // A NULL column value leaves the matching field unset.
        if( columnValues == null || columnTitle == null ) return false;

        if( columnTitle.equals("NAME1") ) {
            try {
                // A decrypt failure is logged and leaves the field unset, yet the method still
                // returns true for that column; the caller ignores the return value anyway.
                appData.setPackageName(AESCrypto.decrypt(CRYPTO_KEY, columnValues));
            } catch (Exception e) {
                DebugLog.e("/*** LocalDBManager setDataList , package_name 복호화 오류");
            }
        }

        else if( columnTitle.equals("NAME2") ) {
            try {
                appData.setHostName(AESCrypto.decrypt(CRYPTO_KEY, columnValues));
            } catch (Exception e) {
                DebugLog.e("/*** LocalDBManager setDataList, host_name 복호화 오류");
            }
        }

        else if( columnTitle.equals("NAME3") ) {
            try {
                appData.setRegid(AESCrypto.decrypt(CRYPTO_KEY, columnValues));
            } catch (Exception e) {
                DebugLog.e("/*** LocalDBManager setDataList, reg_id 복호화 오류");
            }
        }

        else {
            // Column names other than NAME1 to NAME3, such as NAME4 and NAME5, are not mapped.
            return false;
        }

        return true;
    }
}
