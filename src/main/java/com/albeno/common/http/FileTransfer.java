package com.albeno.common.http;

import com.albeno.common.config.TemplateConfig;

/**
 * 文件的上传和下载接口定义。
 * 
 */
public interface FileTransfer {
    
    /**
     * 获取配置。
     * @see TemplateConfig
     */
    public TemplateConfig fetch();
    
    /**
     * 上传文件。
     */
    public boolean upload(String filePath);
    
    /**
     * 下载文件，返回下载结果。
     */
    public boolean downloadFile(String serverFileUrl, String localDstPath);
    
    /**
     * 上传错误日志文件。
     */
    public boolean uploadError(String filePath);
}
