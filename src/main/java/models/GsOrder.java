/*
 * Ebean entity mapped to the gs_order table, with a shared Finder and a lookup by the uuid column.
 * amount and the two discount fields are whole numbers, and fee is a double. status records
 * whether the order is paid, and text fields hold the payment type, payment number and payment
 * status, next to two timestamps. phone, service, paymenttype and paymentno have setters but no
 * getters here, so this class only writes them.
 */
package models;

import com.avaje.ebean.Model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 商户订单
 */
@Entity
@Table(name = "gs_order")
public class GsOrder extends Model {

	/**
	 * This Finder is keyed by the Long id, and findByUuid builds its query from it.
	 */
	public static final Finder<Long, GsOrder> find = new Finder<Long, GsOrder>(GsOrder.class);

	/**
	 * This is the primary key, and it has no getter or setter here, so findByUuid is the only
	 * lookup the class offers.
	 */
	@Id
	private Long id;
	private String uuid;
	private String businesscode;
	private String businessname;
	private String phone;
	private String consumercode;
	/**
	 * amount is an int, so it cannot hold fractions; fee is the only fractional field.
	 */
	private int amount;
	private int discount1;
	private int discount2;
	private double fee;
	/** 0 待付款，1 已付款 */
	private int status;
	private String service;
	private String paymenttype;
	private String paymentno;
	private String paymentstatus;
	/**
	 * No timestamp annotations are used, so createtime and updatetime stay null until a caller
	 * sets them.
	 */
	private Date createtime;
	private Date updatetime;

	public static GsOrder findByUuid(String uuid) {
		// findUnique gives null when no row has this uuid and throws when more than one row does,
		// so uuid values must be unique.
		return find.where().eq("uuid", uuid).findUnique();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getConsumercode() {
		return consumercode;
	}

	public void setConsumercode(String consumercode) {
		this.consumercode = consumercode;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getDiscount1() {
		return discount1;
	}

	public void setDiscount1(int discount1) {
		this.discount1 = discount1;
	}

	public int getDiscount2() {
		return discount2;
	}

	public void setDiscount2(int discount2) {
		this.discount2 = discount2;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setPaymenttype(String paymenttype) {
		this.paymenttype = paymenttype;
	}

	public void setPaymentno(String paymentno) {
		this.paymentno = paymentno;
	}

	public String getPaymentstatus() {
		return paymentstatus;
	}

	public void setPaymentstatus(String paymentstatus) {
		this.paymentstatus = paymentstatus;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
}
