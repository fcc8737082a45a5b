/*
 * Wraps a single Realm handle, opened once by a lazily built singleton, in insert, update, delete
 * and query helpers for account, data-center, project, quick-command and tool-history tables.
 * Writes use executeTransaction, which runs on the calling thread, or executeTransactionAsync,
 * which runs the block on a Realm background thread and commits later, whatever the method name
 * says. History tables stay bounded: after each insert the table is re-queried newest first and
 * the row at the cap index is deleted. Query methods return live results from the shared handle
 * and attach the caller's change listener, so screens refresh when a later transaction commits.
 * Realm handles are confined to their thread, so these calls belong on the thread that first
 * called getInstance.
 */
package app.db;

import log.Logger;

import ping.ConnectRecord;
import ping.PingHistoryNewDB;
import ping.PingRecord;

import mesh.MeshWirelessPresenter;

import tracert.TracertRequest;

import ssh.TimeFormatter;

import com.renrorex.ims.activity.router.GoingOnlineDB;
import com.renrorex.ims.activity.tool.bridge.BridgeDB;
import com.renrorex.ims.activity.tool.cmdmanager.AldaTecDB;
import com.renrorex.ims.activity.tool.poe.PoeDB;
import com.renrorex.ims.activity.tool.roaming.RoamingCustomAddress;
import com.renrorex.ims.activity.tool.roaming.RoamingDB;
import com.renrorex.ims.network.bean.AccessDurationInfo;
import com.renrorex.ims.network.bean.DevIconBody;
import com.renrorex.ims.network.bean.StartupInfo;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.ProductLibDao;
import com.renrorex.ims.network.bean.center.DataCenterBean;
import com.renrorex.ims.network.bean.center.OlUserTypeBean;
import com.renrorex.ims.network.bean.center.ProjectTypeBean;
import com.renrorex.ims.network.bean.project.DeviceNumBean;
import com.renrorex.ims.network.bean.project.MeshDeviceNumBean;
import com.renrorex.ims.network.bean.project.ProjectBean;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmManager {
    /**
     * Opened by init on whichever thread first calls getInstance, and not closed anywhere in this
     * class; every query and transaction starts from it.
     */
    private Realm realm;
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a reference to a
     * manager that is only partly built.
     */
    private static volatile RealmManager instance;
    /**
     * Managed account row that carries the listeners added in getAccountInfoAsync. Holding it here
     * keeps it reachable, so its listeners keep firing.
     */
    private AccountInfoBean accountInfoBean;

    /**
     * Private so that getInstance is the way in; the default Realm is opened during construction.
     */
    private RealmManager() {
        init();
    }

    /**
     * Double-checked locking: once the manager exists, the unlocked check skips the monitor. The
     * second check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    public static RealmManager getInstance() {
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses whatever default configuration was registered with Realm before the first call. The
     * null check keeps a repeated call from opening a second handle.
     */
    private void init() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
    }

    public void insertAccessDurationAsync(AccessDurationInfo accessDurationInfo) {
        // Runs synchronously: the row is committed before this method returns. A session is keyed by
        // its start second, so one started in the same second (login and coming to the foreground) replaces it.
        realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(accessDurationInfo));
    }

    public void insertAccountInfoAsync(AccountInfoBean bean) {
        // Runs synchronously, so a screen that reads the row next finds it written.
        realm.executeTransaction(realm1 -> realm1.copyToRealm(bean));
    }

    /**
     * Runs on the calling thread. Inserts one bridge test result, then trims the table to 100
     * rows.
     */
    public void insertBridgeDbAsync(BridgeDB bridgeDB) {
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealm(bridgeDB);
            // Sorted newest first, so with 101 rows index 100 is the oldest and deleting it leaves
            // 100. Each call adds a single row, so removing one row per call holds the count at
            // 100 once it is reached.
            RealmResults<BridgeDB> bridgeDbs = realm1.where(BridgeDB.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            // keep the history bounded: drop the oldest entry beyond the limit
            if (bridgeDbs.size() > 100) {
                bridgeDbs.deleteFromRealm(100);
            }
        });
    }

    /**
     * Inserts without clearing existing data-center rows. clearDataCenterTables, run through
     * deleteAll, is what empties this table.
     */
    public void insertDataCenterAsync(DataCenterBean bean) {
        realm.executeTransaction(realm1 -> realm1.copyToRealm(bean));
    }

    /**
     * An empty list returns before any transaction is opened.
     */
    public void insertGoingOnlineListAsync(List<GoingOnlineDB> list) {
        if (list.isEmpty()) {
            return;
        }
        realm.executeTransaction(realm -> {
            realm.copyToRealm(list);
        });
    }

    /**
     * Runs on a background thread. It upserts the given commands, then deletes stored commands
     * whose id is absent from the list, so the table ends up mirroring the list. The list is read
     * when the block runs, not when this method is called.
     */
    public void insertAldaTecListAsync(List<AldaTecDB> list) {
        realm.executeTransactionAsync(realm1 -> {
            realm1.copyToRealmOrUpdate(list);
            // Ids are boxed into an object array because Realm's in() filter takes one.
            Long[] ids = new Long[list.size()];
            for (int index = 0; index < list.size(); index++) {
                ids[index] = list.get(index).getId();
            }
            // remove every stored command that is not part of the new list
            RealmResults<AldaTecDB> aldaTecDbs = realm1.where(AldaTecDB.class)
                    .not()
                    .in("id", ids)
                    .findAll();
            aldaTecDbs.deleteAllFromRealm();
        });
    }

    /**
     * Background write. Any record with the same ip is removed before the new one is inserted, so
     * each ip appears once, and the table is capped at 32 rows.
     */
    public void upsertAccessRecordAsync(ConnectRecord connectRecord) {
        realm.executeTransactionAsync(realm -> {
            RealmResults<ConnectRecord> deletes = realm.where(ConnectRecord.class)
                    .equalTo("ip", connectRecord.getIp())
                    .findAll();
            if (deletes != null) {
                deletes.deleteAllFromRealm();
            }
            realm.copyToRealm(connectRecord);
            RealmResults<ConnectRecord> results = realm.where(ConnectRecord.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            // With 33 rows after the insert, index 32 in newest-first order is the oldest;
            // deleting it leaves 32.
            if (results.size() > 32) {
                results.deleteFromRealm(32);
            }
        });
    }

    /**
     * Runs on the calling thread. Keeps at most one ping record per ip and at most 29 rows.
     */
    public void upsertPingRecordAsync(PingRecord pingRecord) {
        realm.executeTransaction(realm1 -> {
            RealmResults<PingRecord> deletes = realm1.where(PingRecord.class)
                    .equalTo("ip", pingRecord.getIp())
                    .findAll();
            if (deletes != null) {
                deletes.deleteAllFromRealm();
            }
            // If a row already carries this testTime, that row is moved instead: a detached copy
            // gets the new ip and is inserted, then the old managed row is removed. The passed
            // record itself is not inserted in this branch.
            PingRecord execute = realm1.where(PingRecord.class).equalTo("testTime", pingRecord.getTestTime()).findFirst();
            if (execute == null) {
                realm1.copyToRealm(pingRecord);
            } else {
                PingRecord pingRecord1 = realm1.copyFromRealm(execute);
                pingRecord1.setIp(pingRecord.getIp());
                realm1.copyToRealm(pingRecord1);
                execute.deleteFromRealm();
            }
            RealmResults<PingRecord> results = realm1.where(PingRecord.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            // Cap of 29: with 30 rows, index 29 is deleted and 29 remain.
            if (results.size() > 29) {
                results.deleteFromRealm(29);
            }
        });
    }

    /**
     * Adds a ping history entry on the calling thread. The table holds at most 1000 entries; when
     * a 1001st arrives, index 1000 in newest-first order is removed.
     */
    public void insertJRecordAsync(PingHistoryNewDB pingHistoryDb) {
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealm(pingHistoryDb);
            RealmResults<PingHistoryNewDB> results = realm1.where(PingHistoryNewDB.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 1000) {
                results.deleteFromRealm(1000);
            }
        });
    }

    /**
     * Deletes every history row with exactly this testTime. If no row matches, the table is left
     * unchanged.
     */
    public void deletePingHistory(long testTime) {
        realm.executeTransaction(realm1 -> {
            RealmResults<PingHistoryNewDB> results = realm1.where(PingHistoryNewDB.class)
                    .equalTo("testTime", testTime)
                    .findAll();
            if (results != null) {
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * Same pattern as insertBridgeDbAsync, with a cap of 100 PoE test rows.
     */
    public void insertPoeDbAsync(PoeDB poeDB) {
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealm(poeDB);
            RealmResults<PoeDB> results = realm1.where(PoeDB.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 100) {
                results.deleteFromRealm(100);
            }
        });
    }

    /**
     * The row is built on the calling thread and upserted on a background thread. A getProductLib
     * call made right after this may still return the old value or the empty string.
     */
    public void saveProductLib(String productLib) {
        ProductLibDao productLibDao = new ProductLibDao();
        productLibDao.realmSet$product_lib(productLib);
        realm.executeTransactionAsync(realm -> {
            realm.copyToRealmOrUpdate(productLibDao);
        });
    }

    /**
     * Despite its name, this first upserts every project in the list. It then removes projects
     * whose id is not in the list, together with their linked dev_num and mesh_num rows, so the
     * table ends up matching the list.
     */
    public void deleteProjectsWithDevicesAsync(List<ProjectBean> list) {
        realm.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(list);
            Integer[] projectIds = new Integer[list.size()];
            for (int index = 0; index < list.size(); index++) {
                projectIds[index] = list.get(index).getId();
            }
            RealmResults<ProjectBean> projectBeans = realm.where(ProjectBean.class)
                    .not()
                    .in("id", projectIds)
                    .findAll();
            // Realm does not cascade deletes, so the linked count objects are deleted one by one
            // while their projects are still valid.
            for (int i = 0; i < projectBeans.size(); i++) {
                if (projectBeans.get(i).getDev_num() != null) {
                    projectBeans.get(i).getDev_num().deleteFromRealm();
                }
                if (projectBeans.get(i).getMesh_num() != null) {
                    projectBeans.get(i).getMesh_num().deleteFromRealm();
                }
            }
            projectBeans.deleteAllFromRealm();
        });
    }

    /**
     * Builds four unmanaged commands with fixed ids 0 to 3. queryQuickCmds uses them to seed an
     * empty table.
     */
    private List<AldaTecDB> buildDefaultQuickCmds() {
        List<AldaTecDB> list = new ArrayList<>();
        AldaTecDB copy = new AldaTecDB(
                "Ctrl+C",
                "Ctrl+C",
                0L,
                true,
                false,
                false);
        AldaTecDB copyV = new AldaTecDB(
                "Ctrl+V",
                "Ctrl+V",
                1L,
                true,
                false,
                false);
        AldaTecDB AdminCopy = new AldaTecDB(
                "admin",
                "admin",
                2L,
                true,
                false,
                true);
        AldaTecDB RootCopy = new AldaTecDB(
                "root",
                "root",
                3L,
                true,
                false,
                true);
        list.add(copy);
        list.add(copyV);
        list.add(AdminCopy);
        list.add(RootCopy);
        return list;
    }

    /**
     * Background version of the upsertPingRecordAsync pattern, for roaming custom addresses. Each
     * ip keeps one row, a row that shares the testTime is re-keyed to the new ip instead of the
     * new object being inserted, and at most 29 rows are kept.
     */
    public void upsertRoamingAddressAsync(RoamingCustomAddress address) {
        realm.executeTransactionAsync(realm1 -> {
            RealmResults<RoamingCustomAddress> results = realm1.where(RoamingCustomAddress.class)
                    .equalTo("ip", address.getIp())
                    .findAll();
            if (results != null) {
                results.deleteAllFromRealm();
            }
            RoamingCustomAddress execute = realm1.where(RoamingCustomAddress.class).equalTo("testTime", address.getTestTime()).findFirst();
            if (execute == null) {
                realm1.copyToRealm(address);
            } else {
                RoamingCustomAddress address1 = realm1.copyFromRealm(execute);
                address1.setIp(address.getIp());
                realm1.copyToRealm(address1);
                execute.deleteFromRealm();
            }
            RealmResults<RoamingCustomAddress> roamingCustomAddresses = realm1.where(RoamingCustomAddress.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (roamingCustomAddresses.size() > 29) {
                roamingCustomAddresses.deleteFromRealm(29);
            }
        });
    }

    /**
     * Background delete of every custom address with this ip.
     */
    public void deleteRoamingAddressByIpAsync(String ip) {
        realm.executeTransactionAsync(realm1 -> deleteRoamingAddressByIp(ip, realm1));
    }

    /**
     * Inserts a roaming test on the calling thread. Like the ping history, the table is capped at
     * 1000 rows.
     */
    public void insertRoamingDbAsync(RoamingDB roamingDB) {
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealm(roamingDB);
            RealmResults<RoamingDB> results = realm1.where(RoamingDB.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 1000) {
                results.deleteFromRealm(1000);
            }
        });
    }

    /**
     * Runs on the calling thread despite its name. Removes every roaming row with this testTime.
     */
    public void deleteRoamingDbAsync(long testTime) {
        realm.executeTransaction(realm1 -> deleteRoamingDbByTestTime(testTime, realm1));
    }

    /**
     * Background insert that removes no earlier rows; only the 32-row cap bounds the table.
     */
    public void upsertNRecordAsync(TimeFormatter pingHistoryNewDB) {
        realm.executeTransactionAsync(realm1 -> {
            realm1.copyToRealm(pingHistoryNewDB);
            RealmResults<TimeFormatter> results = realm1.where(TimeFormatter.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 32) {
                results.deleteFromRealm(32);
            }
        });
    }

    /**
     * The key is key with index appended, so "node" and 3 give "node3". It must equal the stored
     * primaryKey value for a row to be deleted.
     */
    public void deleteNRecordAsync(String key, int index) {
        String primaryKey = key + index;
        realm.executeTransactionAsync(realm1 -> deleteNByPrimaryKey(primaryKey, realm1));
    }

    /**
     * Synchronous plain insert. Rows are removed by deleteStartupInfoAsync or
     * deleteAllStartupInfoAsync.
     */
    public void insertStartupInfoAsync(StartupInfo startupInfo) {
        realm.executeTransaction(realm1 -> realm1.copyToRealm(startupInfo));
    }

    /**
     * Clears the whole startup table on a background thread.
     */
    public void deleteAllStartupInfoAsync() {
        realm.executeTransactionAsync(realm1 -> {
            RealmResults<StartupInfo> startupInfos = realm1.where(StartupInfo.class).findAll();
            if (startupInfos != null) {
                startupInfos.deleteAllFromRealm();
            }
        });
    }

    /**
     * Synchronous. The setter writes straight to the managed row inside the transaction, and an
     * unknown testTime is ignored.
     */
    public void updateRoamingLocationAsync(long testTime, String location) {
        realm.executeTransaction(realm1 -> {
            RoamingDB roamingDB = realm1.where(RoamingDB.class).equalTo("testTime", testTime).findFirst();
            if (roamingDB != null) {
                roamingDB.setLocation(location);
            }
        });
    }

    /**
     * Same background insert-and-cap-at-32 pattern as upsertNRecordAsync.
     */
    public void upsertMRecordAsync(MeshWirelessPresenter meshWirelessPresenter) {
        realm.executeTransactionAsync(realm1 -> {
            realm1.copyToRealm(meshWirelessPresenter);
            RealmResults<MeshWirelessPresenter> results = realm1.where(MeshWirelessPresenter.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 32) {
                results.deleteFromRealm(32);
            }
        });
    }

    /**
     * Builds the key the same way as deleteNRecordAsync, by appending index to key.
     */
    public void deleteMRecordAsync(String key, int index) {
        String primaryKey = key + index;
        realm.executeTransactionAsync(realm1 -> deleteMByPrimaryKey(primaryKey, realm1));
    }

    /**
     * The managed row is edited in place inside the transaction. A missing testTime does nothing.
     */
    public void updateBridgeTitleAsync(long testTime, String s) {
        realm.executeTransaction(realm1 -> {
            BridgeDB execute = realm1.where(BridgeDB.class).equalTo("testTime", testTime).findFirst();
            if (execute != null) {
                execute.setTitle(s);
                realm1.copyToRealm(execute);
            }
        });
    }

    /**
     * Runs updatePoeTitle inside a synchronous transaction.
     */
    public void updatePoeTitleAsync(long testTime, String title) {
        realm.executeTransaction(realm1 -> updatePoeTitle(testTime, title, realm1));
    }

    /**
     * Synchronous wipe of every bridge row.
     */
    public void deleteAllBridgeAsync() {
        realm.executeTransaction(realm1 -> deleteAllBridge(realm1));
    }

    /**
     * Background insert of a traceroute request. The table is then trimmed to the 32 newest rows
     * by testTime.
     */
    public void upsertAARecordAsync(TracertRequest aarecord) {
        realm.executeTransactionAsync(realm1 -> {
            realm1.copyToRealm(aarecord);
            RealmResults<TracertRequest> results = realm1.where(TracertRequest.class)
                    .sort("testTime", Sort.DESCENDING)
                    .findAll();
            if (results.size() > 32) {
                results.deleteFromRealm(32);
            }
        });
    }

    /**
     * Background delete of every traceroute row for this ip.
     */
    public void deleteAARecordByIpAsync(String ip) {
        realm.executeTransactionAsync(realm1 -> deleteAByIp(ip, realm1));
    }

    /**
     * Clears all connect records on a background thread.
     */
    public void deleteAllAccessRecordsAsync() {
        realm.executeTransactionAsync(realm -> {
            RealmResults<ConnectRecord> realmResults = realm.where(ConnectRecord.class).findAll();
            if (realmResults != null) {
                realmResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * uploadTime is matched against testTime, and the first matching history row gets the new
     * location.
     */
    public void updatePingLocation(long uploadTime, String loc) {
        realm.executeTransaction(realm -> {
            PingHistoryNewDB pingHistoryNewDB = realm.where(PingHistoryNewDB.class)
                    .equalTo("testTime", uploadTime).findFirst();
            if (pingHistoryNewDB != null) {
                pingHistoryNewDB.setLocation(loc);
            }
        });
    }

    /**
     * Synchronous insert of one quick command, with no trimming and no check against existing ids.
     */
    public void insertAldaTecAsync(AldaTecDB aldaTecDB) {
        realm.executeTransaction(realm1 -> realm1.copyToRealm(aldaTecDB));
    }

    /**
     * Synchronous wipe of the whole ping history table.
     */
    public void clearPingHistory() {
        realm.executeTransaction(realm -> {
            RealmResults<PingHistoryNewDB> realmResults = realm.where(PingHistoryNewDB.class).findAll();
            if (realmResults != null) {
                realmResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Synchronous wipe of the PoE table.
     */
    public void deleteAllPoeAsync() {
        realm.executeTransaction(realm -> {
            RealmResults<PoeDB> realmResults = realm.where(PoeDB.class).findAll();
            if (realmResults != null) {
                realmResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Synchronous wipe of the roaming history table; custom addresses are kept.
     */
    public void deleteAllRoamingAsync() {
        realm.executeTransaction(realm -> {
            RealmResults<RoamingDB> realmResults = realm.where(RoamingDB.class).findAll();
            if (realmResults != null) {
                realmResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Synchronous. An unknown id does nothing.
     */
    public void deleteProjectByIdAsync(int projectId) {
        realm.executeTransaction(realm -> {
            ProjectBean projectBean = realm.where(ProjectBean.class).equalTo("id", projectId).findFirst();
            if (projectBean != null) {
                // Realm does not cascade deletes, so the dev_num and mesh_num objects are removed
                // first, while the project is still valid.
                if (projectBean.getDev_num() != null) {
                    projectBean.getDev_num().deleteFromRealm();
                }
                if (projectBean.getMesh_num() != null) {
                    projectBean.getMesh_num().deleteFromRealm();
                }
                projectBean.deleteFromRealm();
            }
        });
    }

    /**
     * Returns a live managed object, or null when no project has this id. The object becomes
     * invalid if the project is later deleted, and it can be read only on this handle's thread.
     */
    public ProjectBean getProjectById(int project_id) {
        return realm.where(ProjectBean.class)
                .equalTo("id", project_id)
                .findFirst();
    }

    public void deleteProjectsByIdsAsync(Integer[] ids) {
        // As in deleteProjectByIdAsync, linked count objects of the deleted projects are removed
        // too.
        realm.executeTransaction(realm -> {
            // Ids with no matching project are ignored. in() matches all the listed ids in one
            // query.
            RealmResults<ProjectBean> deletes = realm.where(ProjectBean.class)
                    .in("id", ids)
                    .findAll();
            if (deletes != null) {
                for (int i = 0; i < deletes.size(); i++) {
                    if (deletes.get(i).getDev_num() != null) {
                        deletes.get(i).getDev_num().deleteFromRealm();
                    }
                    if (deletes.get(i).getMesh_num() != null) {
                        deletes.get(i).getMesh_num().deleteFromRealm();
                    }
                }
                deletes.deleteAllFromRealm();
            }
        });
    }

    /**
     * Synchronous rename of the matching project. An unknown id does nothing.
     */
    public void updateProjectNameAsync(int project_id, String project_name) {
        realm.executeTransaction(realm -> {
            ProjectBean projectBean = realm.where(ProjectBean.class)
                    .equalTo("id", project_id).findFirst();
            if (projectBean != null) {
                projectBean.setProject_name(project_name);
            }
        });
    }

    /**
     * Removes one quick command by id on the calling thread. An unknown id does nothing.
     */
    public void deleteAldaTecByIdAsync(long id) {
        realm.executeTransaction(realm -> {
            AldaTecDB aldaTecDB = realm.where(AldaTecDB.class)
                    .equalTo("id", id).findFirst();
            if (aldaTecDB != null) {
                aldaTecDB.deleteFromRealm();
            }
        });
    }

    /**
     * Both type fields are set in the same transaction, so listeners, which are notified on
     * commit, never see one field updated without the other.
     */
    public void updateProjectTypeAsync(int project_id, String type, int type_flag) {
        realm.executeTransaction(realm -> {
            ProjectBean projectBean = realm.where(ProjectBean.class).equalTo("id", project_id)
                    .findFirst();
            if (projectBean != null) {
                projectBean.setType(type);
                projectBean.setType_flag(type_flag);
            }
        });
    }

    /**
     * Background delete of every duration whose start_time is in the array.
     */
    public void deleteAccessDurationsAsync(Long[] startTimes) {
        realm.executeTransactionAsync(
                realm -> {
                    RealmResults<AccessDurationInfo> realmResults = realm.where(AccessDurationInfo.class)
                            .in("start_time", startTimes)
                            .findAll();
                    if (realmResults != null) {
                        realmResults.deleteAllFromRealm();
                    }
                }
        );
    }

    /**
     * Copies cmdName, cmd, isChecked and impEnter from the argument onto the stored row with the
     * same id. Other fields keep their stored values, and an unknown id does nothing.
     */
    public void updateAldaTecAsync(AldaTecDB aldaTecDB) {
        realm.executeTransaction(realm -> {
            AldaTecDB cmdDB = realm.where(AldaTecDB.class)
                    .equalTo("id", aldaTecDB.getId()).findFirst();
            if (cmdDB != null) {
                cmdDB.realmSet$cmdName(aldaTecDB.realmGet$cmdName());
                cmdDB.realmSet$cmd(aldaTecDB.realmGet$cmd());
                cmdDB.realmSet$isChecked(aldaTecDB.realmGet$isChecked());
                cmdDB.setImpEnter(aldaTecDB.isImpEnter());
            }
        });
    }

    /**
     * Managed lookup by start_time. Returns null when no row matches.
     */
    public AccessDurationInfo getAccessDurationByStartTime(long startTime) {
        return realm.where(AccessDurationInfo.class)
                .equalTo("start_time", startTime)
                .findFirst();
    }

    /**
     * Clears the projects with their count tables, then the account, then the data-center tables,
     * each in its own synchronous transaction. If one of them throws, the earlier ones stay
     * committed.
     */
    public void deleteAll() {
        Logger.info("deleteAll");
        clearProjectTables();
        clearAccountInfo();
        clearDataCenterTables();
    }

    /**
     * The listener is optional here: a null listener returns the results with nothing attached.
     */
    public RealmResults<AccessDurationInfo> queryAccessDurations(RealmChangeListener<RealmResults<AccessDurationInfo>> listener) {
        RealmResults<AccessDurationInfo> accessDurationInfos = realm.where(AccessDurationInfo.class).findAll();
        if (accessDurationInfos != null && listener != null) {
            accessDurationInfos.addChangeListener(listener);
        }
        return accessDurationInfos;
    }

    public void deleteAllAccessDurationsAsync() {
        realm.executeTransactionAsync(realm -> {
            RealmResults<AccessDurationInfo> realmResults = realm.where(AccessDurationInfo.class).findAll();
            if (realmResults != null) {
                realmResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * The listener is attached without a null check, unlike in queryGoingOnlineByProject.
     */
    public RealmResults<GoingOnlineDB> queryGoingOnline(RealmChangeListener<RealmResults<GoingOnlineDB>> listener) {
        RealmResults<GoingOnlineDB> list = realm.where(GoingOnlineDB.class).findAll();
        if (list != null) {
            list.addChangeListener(listener);
        }
        return list;
    }

    /**
     * sort returns a new results object, so the listener goes on the sorted results the caller
     * keeps. Rows are ordered by status descending, then by id descending.
     */
    public RealmResults<ProjectBean> queryProjectsSorted(RealmChangeListener<RealmResults<ProjectBean>> listener) {
        RealmResults<ProjectBean> results = realm.where(ProjectBean.class).findAll();
        if (results != null) {
            results = results.sort(new String[]{"status", "id"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
            results.addChangeListener(listener);
        }
        return results;
    }

    /**
     * Returns the commands by ascending id. When the table is empty, it seeds the four defaults in
     * a transaction on the shared handle and returns a fresh query that is not sorted.
     */
    public RealmResults<AldaTecDB> queryQuickCmds() {
        RealmResults<AldaTecDB> aldaTecDbs = realm.where(AldaTecDB.class)
                .sort("id", Sort.ASCENDING)
                .findAll();
        // seed the default commands on first use
        if (aldaTecDbs == null || aldaTecDbs.size() == 0) {
            Logger.logObject(aldaTecDbs);
            // Realm rejects nested transactions, so this method must not be called while a write
            // is already open on this thread.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(buildDefaultQuickCmds());
            realm.commitTransaction();
            return realm.where(AldaTecDB.class).findAll();
        }
        return aldaTecDbs;
    }

    /**
     * The listener may be null.
     */
    public RealmResults<StartupInfo> queryStartupInfo(RealmChangeListener<RealmResults<StartupInfo>> listener) {
        RealmResults<StartupInfo> startupInfos = realm.where(StartupInfo.class).findAll();
        if (startupInfos != null && listener != null) {
            startupInfos.addChangeListener(listener);
        }
        return startupInfos;
    }

    /**
     * Same background delete as deleteAccessDurationsAsync, applied to the startup info table.
     */
    public void deleteStartupInfoAsync(Long[] startTimes) {
        realm.executeTransactionAsync(
                realm -> {
                    RealmResults<StartupInfo> realmResults = realm.where(StartupInfo.class)
                            .in("start_time", startTimes)
                            .findAll();
                    if (realmResults != null) {
                        realmResults.deleteAllFromRealm();
                    }
                }
        );
    }

    /**
     * Newest first, the same order insertBridgeDbAsync trims by.
     */
    public RealmResults<BridgeDB> queryBridges(RealmChangeListener<RealmResults<BridgeDB>> listener) {
        RealmResults<BridgeDB> bridgeDbs = realm.where(BridgeDB.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
        if (bridgeDbs != null) {
            bridgeDbs.addChangeListener(listener);
        }
        return bridgeDbs;
    }

    /**
     * Synchronous delete of the bridge rows whose testTime is listed.
     */
    public void deleteBridgeByTestTimesAsync(Long[] testTimes) {
        realm.executeTransaction(realm -> {
            RealmResults<BridgeDB> bridgeDbs = realm.where(BridgeDB.class)
                    .in("testTime", testTimes)
                    .findAll();
            if (bridgeDbs != null) {
                bridgeDbs.deleteAllFromRealm();
            }
        });
    }

    /**
     * No listener is attached here, but the returned results are still live and follow later
     * commits.
     */
    public RealmResults<ConnectRecord> queryAccessRecords() {
        return realm.where(ConnectRecord.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Newest first, the same order upsertPingRecordAsync trims by.
     */
    public RealmResults<PingRecord> queryPingRecords(RealmChangeListener<RealmResults<PingRecord>> listener) {
        RealmResults<PingRecord> pingRecords = realm.where(PingRecord.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
        if (pingRecords != null) {
            pingRecords.addChangeListener(listener);
        }
        return pingRecords;
    }

    /**
     * Newest first, matching the 1000-row trim in insertJRecordAsync.
     */
    public RealmResults<PingHistoryNewDB> queryPingHistory(RealmChangeListener<RealmResults<PingHistoryNewDB>> listener) {
        RealmResults<PingHistoryNewDB> jResults = realm.where(PingHistoryNewDB.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
        if (jResults != null) {
            jResults.addChangeListener(listener);
        }
        return jResults;
    }

    /**
     * Runs synchronously despite its name; only the listener reacts later.
     */
    public RealmResults<PoeDB> queryPoeAsync(RealmChangeListener<RealmResults<PoeDB>> listener) {
        RealmResults<PoeDB> poeDbs = realm.where(PoeDB.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
        if (poeDbs != null) {
            poeDbs.addChangeListener(listener);
        }
        return poeDbs;
    }

    /**
     * Synchronous delete of the PoE rows whose testTime is listed.
     */
    public void deletePoeByTestTimesAsync(Long[] testTimes) {
        realm.executeTransaction(realm -> {
            RealmResults<PoeDB> poeDbs = realm.where(PoeDB.class)
                    .in("testTime", testTimes)
                    .findAll();
            if (poeDbs != null) {
                poeDbs.deleteAllFromRealm();
            }
        });
    }

    /**
     * findAllAsync returns an empty, unloaded result at once. The listener fires when the query
     * completes and again after later changes.
     */
    public RealmResults<RoamingCustomAddress> queryRoamingAddressAsync(RealmChangeListener<RealmResults<RoamingCustomAddress>> listener) {
        RealmResults<RoamingCustomAddress> roamingCustomAddresses = realm.where(RoamingCustomAddress.class)
                .sort("testTime", Sort.DESCENDING)
                .findAllAsync();
        if (roamingCustomAddresses != null) {
            roamingCustomAddresses.addChangeListener(listener);
        }
        return roamingCustomAddresses;
    }

    /**
     * Newest first, matching the trim order in insertRoamingDbAsync.
     */
    public RealmResults<RoamingDB> queryRoamingHistory(RealmChangeListener<RealmResults<RoamingDB>> listener) {
        RealmResults<RoamingDB> roamingDBS = realm.where(RoamingDB.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
        if (roamingDBS != null) {
            roamingDBS.addChangeListener(listener);
        }
        return roamingDBS;
    }

    /**
     * Live results, newest first, with no listener attached.
     */
    public RealmResults<TimeFormatter> queryNRecords() {
        return realm.where(TimeFormatter.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Live results, newest first, with no listener attached.
     */
    public RealmResults<MeshWirelessPresenter> queryMRecords() {
        return realm.where(MeshWirelessPresenter.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Live results, newest first, with no listener attached.
     */
    public RealmResults<TracertRequest> queryAARecords() {
        return realm.where(TracertRequest.class)
                .sort("testTime", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Returns the first data-center row, or null when the table is empty.
     */
    public DataCenterBean getDataCenter() {
        return realm.where(DataCenterBean.class).findFirst();
    }

    /**
     * Background update of the first account row's address and loc_upd_flag. A listener added
     * through getAccountInfoAsync fires after this commits.
     */
    public void updateAccountAddressAsync(String address, int flag) {
        realm.executeTransactionAsync(realm1 -> {
            AccountInfoBean bean = realm1.where(AccountInfoBean.class).findFirst();
            if (bean != null) {
                bean.setAddress(address);
                bean.setLoc_upd_flag(flag);
            }
        });
    }

    public AccountInfoBean getAccountInfoAsync(RealmChangeListener<AccountInfoBean> listener) {
        // The managed row is re-queried only when none is held or the held one has been deleted,
        // for example after clearAccountInfo followed by a new insert.
        if (accountInfoBean == null || !accountInfoBean.isValid()) {
            accountInfoBean = realm.where(AccountInfoBean.class).findFirst();
        }
        AccountInfoBean bean = accountInfoBean;
        if (bean != null) {
            bean.addChangeListener(listener);
            // The listener is attached to the managed row kept in accountInfoBean, but the caller gets a detached copy.
            // The copy does not change when the listener fires. Returns null when no account row
            // exists, and then no listener is attached.
            return realm.copyFromRealm(bean);
        }
        return null;
    }


    /**
     * findFirstAsync hands back an object that stays unloaded until the query finishes. The
     * listener fires when it loads.
     */
    public DataCenterBean getDataCenterAsync(RealmChangeListener<DataCenterBean> listener) {
        DataCenterBean dataCenterBean = realm.where(DataCenterBean.class).findFirstAsync();
        if (dataCenterBean != null) {
            dataCenterBean.addChangeListener(listener);
        }
        return dataCenterBean;
    }

    /**
     * Background update of the first account row's company name and name_upd_flag. Does nothing
     * when no account row exists.
     */
    public void updateAccountCompanyAsync(String name, int modifyFlag) {
        realm.executeTransactionAsync(realm1 -> {
            AccountInfoBean bean = realm1.where(AccountInfoBean.class).findFirst();
            if (bean != null) {
                bean.setCompany_name(name);
                bean.setName_upd_flag(modifyFlag);
            }
        });
    }

    /**
     * Replaces the whole icon table: existing rows are deleted and the list is inserted in one
     * background transaction, so no reader sees a half-replaced table.
     */
    public void replaceDevIconsAsync(List<DevIconBody> list) {
        realm.executeTransactionAsync(realm1 -> {
            RealmResults<DevIconBody> devIcons = realm1.where(DevIconBody.class)
                    .findAll();
            if (devIcons != null) {
                devIcons.deleteAllFromRealm();
            }

            realm1.copyToRealm(list);
        });
    }

    /**
     * Background update of the first account row's icon path. Does nothing when no account row
     * exists.
     */
    public void updateAccountIconAsync(String iconPath) {
        realm.executeTransactionAsync(realm1 -> {
            AccountInfoBean bean = realm1.where(AccountInfoBean.class).findFirst();
            if (bean != null) {
                bean.setIcon(iconPath);
            }
        });
    }

    /**
     * Returns an empty string when no product library row exists.
     */
    public String getProductLib() {
        ProductLibDao productLibDao = realm.where(ProductLibDao.class).findFirst();
        if (productLibDao != null) {
            return productLibDao.realmGet$product_lib();
        }
        return "";
    }

    /**
     * Background update of the first account row's nick.
     */
    public void updateAccountNickAsync(String nick) {
        realm.executeTransactionAsync(realm1 -> {
            AccountInfoBean bean = realm1.where(AccountInfoBean.class).findFirst();
            if (bean != null) {
                bean.setNick(nick);
            }
        });
    }

    /**
     * Background update of the first account row's mail.
     */
    public void updateAccountMailAsync(String mail) {
        realm.executeTransactionAsync(realm1 -> {
            AccountInfoBean bean = realm1.where(AccountInfoBean.class).findFirst();
            if (bean != null) {
                bean.setMail(mail);
            }
        });
    }

    /**
     * The project id is read from AppPreferences when the query is built. The results keep
     * filtering by that id even if the current project changes later.
     */
    public RealmResults<GoingOnlineDB> queryGoingOnlineByProject(RealmChangeListener<RealmResults<GoingOnlineDB>> listener) {
        RealmResults<GoingOnlineDB> list = realm.where(GoingOnlineDB.class).equalTo("projectId", AppPreferences.getCurManageProjectId()).findAll();
        if (list != null && listener != null) {
            list.addChangeListener(listener);
        }
        return list;
    }

    /**
     * Same query for an explicit project id. The listener may be null.
     */
    public RealmResults<GoingOnlineDB> queryGoingOnlineByProjectId(int projectId, RealmChangeListener<RealmResults<GoingOnlineDB>> listener) {
        RealmResults<GoingOnlineDB> list = realm.where(GoingOnlineDB.class).equalTo("projectId", projectId).findAll();
        if (list != null && listener != null) {
            list.addChangeListener(listener);
        }
        return list;
    }

    /**
     * The class lock covers only queueing the transaction; the delete itself runs later on a
     * background thread. The catch sees only errors raised while queueing.
     */
    public void deleteGoingOnlineAsync(GoingOnlineDB entity) {
        try {
            synchronized (RealmManager.class) {
                Logger.debug("robin ------------> start Delete sn = " + entity.getSn());
                realm.executeTransactionAsync(realm -> {
                    RealmResults<GoingOnlineDB> db = realm.where(GoingOnlineDB.class)
                            .equalTo("sn", entity.getSn()).findAll();
                    // The delete is skipped when no row carries this sn. The log records what
                    // deleteAllFromRealm returned.
                    if (db != null && db.isValid() && !db.isEmpty()) {
                        boolean delete = db.deleteAllFromRealm();
                        Logger.debug("robin ------------> delete sn = " + entity.getSn() + " delete state = " + delete);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("robin -----------> delete error sn = " + entity.getSn() + " , error info = " + e.getMessage());
        }
    }

    /**
     * Live results in table order, with no listener attached.
     */
    public RealmResults<DevIconBody> queryDevIcons() {
        return realm.where(DevIconBody.class).findAll();
    }


    /**
     * Synchronous delete of every ping record for this ip.
     */
    public void deleteRecordByIpAsync(String ip) {
        realm.executeTransaction(realm -> {
            RealmResults<PingRecord> list = realm.where(PingRecord.class)
                    .equalTo("ip", ip)
                    .findAll();
            if (list != null) {
                list.deleteAllFromRealm();
            }
        });
    }


    /**
     * Must run inside a write transaction. Deletes all projects and both count tables.
     */
    private static void clearProjectResults(RealmResults<ProjectBean> results1, RealmResults<DeviceNumBean> results2, RealmResults<MeshDeviceNumBean> results3, Realm realm) {
        results1.deleteAllFromRealm();
        results2.deleteAllFromRealm();
        results3.deleteAllFromRealm();
    }

    /**
     * Must run inside a write transaction. Deletes the data-center, online user type and project
     * type rows held by the three results.
     */
    private static void clearDataCenterResults(RealmResults<DataCenterBean> results1, RealmResults<OlUserTypeBean> results2, RealmResults<ProjectTypeBean> results3, Realm realm) {
        results1.deleteAllFromRealm();
        results2.deleteAllFromRealm();
        results3.deleteAllFromRealm();
    }

    /**
     * Removes every account row held by results. Called inside clearAccountInfo's transaction.
     */
    private static void commitResults(RealmResults<AccountInfoBean> results, Realm realm) {
        results.deleteAllFromRealm();
    }

    /**
     * Must be called inside a transaction. Deletes every bridge row.
     */
    private static void deleteAllBridge(Realm realm) {
        RealmResults<BridgeDB> realmResults = realm.where(BridgeDB.class).findAll();
        if (realmResults != null) {
            realmResults.deleteAllFromRealm();
        }
    }

    /**
     * Sets the title on the managed row that matches uploadTime against testTime. Must be called
     * inside a transaction.
     */
    private static void updatePoeTitle(long uploadTime, String poeTitle, Realm realm) {
        PoeDB poeDB = realm.where(PoeDB.class)
                .equalTo("testTime", uploadTime).findFirst();
        if (poeDB != null) {
            poeDB.setTitle(poeTitle);
            realm.copyToRealm(poeDB);
        }
    }

    /**
     * Matches primaryKey exactly, so the key built by deleteMRecordAsync must equal the stored
     * one.
     */
    private static void deleteMByPrimaryKey(String primaryKey, Realm realm1) {
        RealmResults<MeshWirelessPresenter> results = realm1.where(MeshWirelessPresenter.class)
                .equalTo("primaryKey", primaryKey)
                .findAll();
        if (results != null) {
            results.deleteAllFromRealm();
        }
    }

    /**
     * Matches primaryKey exactly, so the key built by deleteNRecordAsync must equal the stored
     * one.
     */
    private static void deleteNByPrimaryKey(String primaryKey, Realm realm1) {
        RealmResults<TimeFormatter> realmResults = realm1.where(TimeFormatter.class).equalTo("primaryKey", primaryKey)
                .findAll();
        if (realmResults != null) {
            realmResults.deleteAllFromRealm();
        }
    }

    /**
     * Deletes every roaming row with this testTime. Must be called inside a transaction.
     */
    private static void deleteRoamingDbByTestTime(long testTime, Realm realm) {
        RealmResults<RoamingDB> roamingDBS = realm.where(RoamingDB.class)
                .equalTo("testTime", testTime).findAll();
        if (roamingDBS != null) {
            roamingDBS.deleteAllFromRealm();
        }
    }

    /**
     * Deletes every custom address with this ip. Must be called inside a transaction.
     */
    private static void deleteRoamingAddressByIp(String ip, Realm realm1) {
        RealmResults<RoamingCustomAddress> addresses = realm1.where(RoamingCustomAddress.class)
                .equalTo("ip", ip)
                .findAll();
        if (addresses != null) {
            addresses.deleteAllFromRealm();
        }
    }

    /**
     * Deletes every traceroute row with this ip. Must be called inside a transaction.
     */
    private static void deleteAByIp(String ip, Realm realm1) {
        RealmResults<TracertRequest> realmResults = realm1.where(TracertRequest.class)
                .equalTo("ip", ip)
                .findAll();
        if (realmResults != null) {
            realmResults.deleteAllFromRealm();
        }
    }


    /**
     * The live results are created on this thread before the transaction opens and stay valid
     * inside it, so the helper can delete them.
     */
    private void clearProjectTables() {
        RealmResults<ProjectBean> results1 = realm.where(ProjectBean.class).findAll();
        RealmResults<DeviceNumBean> results2 = realm.where(DeviceNumBean.class).findAll();
        RealmResults<MeshDeviceNumBean> results3 = realm.where(MeshDeviceNumBean.class).findAll();
        realm.executeTransaction(realm1 -> clearProjectResults(results1, results2, results3, realm1));
    }

    /**
     * Same approach as clearProjectTables, for the data-center, online user type and project type
     * tables.
     */
    private void clearDataCenterTables() {
        RealmResults<DataCenterBean> results1 = realm.where(DataCenterBean.class).findAll();
        RealmResults<OlUserTypeBean> results2 = realm.where(OlUserTypeBean.class).findAll();
        RealmResults<ProjectTypeBean> results3 = realm.where(ProjectTypeBean.class).findAll();
        realm.executeTransaction(realm1 -> clearDataCenterResults(results1, results2, results3, realm1));
    }

    /**
     * Public so the account can be cleared on its own, without touching projects or data centers.
     * The accountInfoBean field then holds an invalid row, so getAccountInfoAsync re-queries on
     * its next call.
     */
    public void clearAccountInfo() {
        RealmResults<AccountInfoBean> results = realm.where(AccountInfoBean.class).findAll();
        realm.executeTransaction(realm1 -> commitResults(results, realm1));
    }
}
