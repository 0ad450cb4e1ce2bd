/*
 * Shows the version-information screen and, on opening, asks HttpUrl.getAppVersion for the latest
 * version with appType 0. If the reported version code is higher than the installed versionCode, a
 * dialog offers to start UpdateService. The download URL is saved to LMApplication.DOWNLOADURL
 * before that comparison.
 */
package jlsx.grss.com.jlsx;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dorlavel.jlsxuser.R;

import java.util.HashMap;
import java.util.Map;

import welderia.AlertDialog;
import welderia.HttpUrl;
import welderia.LMApplication;
import welderia.LMFragmentActivity;

import org.json.JSONObject;

import pelrelor.UpdateService;

/**
 * Function:信息类
 */

public class InformationActivity extends LMFragmentActivity {
    @Override
    public Integer setContent() {
        return R.layout.information_activity;
    }

    @Override
    protected void findViews() {
        setLMtiele("版本信息");
    }

    @Override
    protected void init() {
        //版本更新
        initVersionUpdate();
    }
    public void initVersionUpdate() {
        Map<String ,String> map=new HashMap<String,String>();
        map.put("appType","0");
        LM_postjson(HttpUrl.getAppVersion, map, new LMMessage() {
            @Override
            public void LM(JSONObject json) {
                try {
                    if (code(json)) {

                            // Only the first element of the result array is read; a missing array
                            // gives null, and the exception that follows lands in the catch below,
                            // which only logs it.
                            JSONObject jsonObjectchi = json.optJSONArray("result").optJSONObject(0);
                            int newCode = jsonObjectchi.optInt("version");
                            // Stored before the comparison, so it is updated even when no upgrade
                            // is offered.
                            LMApplication.DOWNLOADURL =jsonObjectchi.optString("url");
                            int oldCode =getPackageManager().getPackageInfo(
                                    getPackageName(), 0).versionCode;
                            // Integer comparison of version codes: a server value of 12 against an
                            // installed 10 opens the dialog. Equal or lower codes do nothing, as
                            // does a missing version, since optInt then gives 0.
                            if (newCode > oldCode) {
                                // 弹出对话框立即下载
                                new AlertDialog(InformationActivity.this).builder()
                                        .setTitle("软件升级")
                                        .setMsg("发现新版本,建议立即更新使用.")
                                        .setPositiveButton("立即更新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 打开服务进行下载
                                                Intent updateIntent = new Intent(InformationActivity.this,
                                                        UpdateService.class);
                                                // Starts UpdateService with no extras; the other
                                                // button only closes the dialog.
                                                startService(updateIntent);
                                            }
                                        }).setNegativeButton("以后再说", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }

                    }
                } catch (Exception ex) {
                    Log.i("wen","star:"+ex.toString());
                }
            }
        });
    }
}
