package com.mivotro.newton.bean

/**
 * 文件上传的结果：上传后文件的地址
 */
data class FileUploadData(val fileUrls: List<String>)
