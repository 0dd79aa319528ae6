# --- !Ups

create table gs_order (
  id bigint auto_increment primary key,
  uuid varchar(64),
  seq int,
  businesscode varchar(64),
  businessname varchar(255),
  phone varchar(32),
  consumercode varchar(32),
  amount int not null default 0,
  discount1 int not null default 0,
  discount2 int not null default 0,
  fee double not null default 0,
  status int not null default 0,
  service varchar(64),
  paymenttype varchar(32),
  paymentno varchar(64),
  paymentstatus varchar(32),
  createtime timestamp,
  updatetime timestamp
);

create table app_customer (
  phone varchar(32) primary key,
  token varchar(128) not null
);

# --- !Downs

drop table app_customer;
drop table gs_order;
