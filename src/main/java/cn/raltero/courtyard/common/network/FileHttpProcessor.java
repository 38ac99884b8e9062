/*
 * Uploads one byte array as a multipart JPEG file part and turns the JSON reply into a Response
 * code, message and optional data. A lazily created singleton shares the library executor, and
 * createTask wraps each Task in a FileHttpTask whose run hands the Task back to process. URL,
 * method and entity are chosen by task type, and only type 9001 is mapped to an address.
 */
package cn.raltero.courtyard.common.network;

import app.net.http.upload.multipart.FormUploadEntity;
import app.net.http.upload.multipart.body.BytesBody;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.http.BaseProcessor;

import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileHttpProcessor extends BaseProcessor {
    
    private static FileHttpProcessor instance;
    
    private FileHttpProcessor(Executor executor) {
        super(executor);
    }
    
    public synchronized static FileHttpProcessor getInstance() {
        if(instance == null) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new FileHttpProcessor(executor);
        }
        return instance;
    }
    
    @Override
    public Runnable createTask(Task request) {
        
        return new FileHttpTask(this,request);
    }
    
    @Override
    public String getHttpMethod(int type, Object request) {
        return "POST";
    }
    
    @Override
    protected void processResponse(Task request, String content, Response response) {
        
        try {
            JSONObject json = new JSONObject(content);
            // Both code and message are required; if either key is missing the read throws before
            // anything is set, and the response gets 4003 instead.
            int status = json.getInt("code");
            String message = json.getString("message");
            response.setCode(status);
            response.setMessage(message);
            String data = "";
            // Data is copied only when the code is 0 and the key exists; otherwise data stays
            // empty and setData is skipped, so a reply with code 4005 leaves the data unset.
            if(status == 0 && json.has("data")) {
                data = json.getString("data");
            }
            if(!StringUtils.isEmpty(data)) {
                response.setData(data);
            }
        }catch(JSONException e) {
            Logger.errorWithException("FileHttpProcessor","processRespContent excetion",e);
            response.setCode(4003);
        }
    }
    
    @Override
    public String getUrl(int type, Object request) {
        // Any type other than 9001 yields an empty URL.
        String url = "";
        
        switch(type) {
            case 9001:
                url += "http://www.service.example/common/oneFileUpload.json";
                break;
            default:
                break;
    	}
        
        return url;
    }
    
    @Override
    public HttpEntity buildEntity(int type, Object request) {
        Task r = (Task)request;
        
        FormUploadEntity entity = new FormUploadEntity();
        
        try {
            // The task's data is cast to byte[], so callers must put the raw image bytes there.
            byte[] file = (byte[])r.getData();
            entity.addPart("file", new BytesBody(file,"image/x-jpg","report.jpg"));
        }catch(IllegalArgumentException e) {
            Logger.errorWithException("FileHttpProcessor","buildReportEntity IllegalArgumentException",e);
        }

        return entity;
    }
}
