CREATE TABLE IF NOT EXISTS consultation (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(64) NOT NULL,
    type INT,
    status INT,
    application_channels INT,
    doctor_id BIGINT,
    doctor_name VARCHAR(64),
    doctor_hospital_id BIGINT,
    expert_id BIGINT,
    expert_name VARCHAR(64),
    expert_hospital_id BIGINT,
    patient_id BIGINT,
    patient_name VARCHAR(64),
    case_id BIGINT,
    dynamic_id VARCHAR(64),
    group_id VARCHAR(64),
    group_url VARCHAR(255),
    tencent_rong INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_consultation_view_id (view_id)
);

CREATE TABLE IF NOT EXISTS consultation_extend (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    consultation_id BIGINT NOT NULL,
    video_url VARCHAR(255),
    video_time VARCHAR(32),
    patient_sex INT,
    patient_age INT,
    KEY idx_consultation_extend_consultation_id (consultation_id)
);

CREATE TABLE IF NOT EXISTS consultation_mdt (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_view_id VARCHAR(64) NOT NULL,
    expert_id BIGINT,
    expert_name VARCHAR(64),
    expert_hospital_id BIGINT,
    KEY idx_consultation_mdt_order_view_id (order_view_id)
);

CREATE TABLE IF NOT EXISTS consultation_vedio (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(64),
    consultation_id BIGINT,
    consultation_type INT,
    vedio_url VARCHAR(255),
    duration BIGINT,
    start_time VARCHAR(32),
    end_time VARCHAR(32),
    status INT
);

CREATE TABLE IF NOT EXISTS consultation_transcode_video (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_view_id VARCHAR(64),
    order_type INT,
    file_id VARCHAR(64),
    video_type VARCHAR(16),
    video_url VARCHAR(255),
    duration BIGINT,
    status INT,
    KEY idx_transcode_file_id (file_id)
);

CREATE TABLE IF NOT EXISTS rtc_room (
    id BIGINT NOT NULL PRIMARY KEY,
    view_id VARCHAR(64),
    order_id BIGINT,
    order_type INT,
    status INT
);

CREATE TABLE IF NOT EXISTS patient_case_info (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    main_suit VARCHAR(500),
    primary_diagno VARCHAR(500)
);
