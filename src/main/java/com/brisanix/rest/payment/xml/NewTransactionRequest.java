/*
 * Describes the XML body of a new transaction request as a JAXB bean. With field access, JAXB
 * reads and writes the private fields directly, so each field name becomes an element name and the
 * getters and setters take no part in the mapping. It carries the same fields as the JSON request
 * bean plus three subscription recurrence ints and a list of subscription IDs. Values are set
 * through the full constructor or one setter at a time, and several setters also accept text and
 * parse it.
 */
package com.brisanix.rest.payment.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
* Wrapper class for mapping NewTransactionRequest XML object.
*/
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NewTransactionRequest {

	/** Whether the purchase is committed automatically */
	private boolean autoCommit;
	/** Category given to the transaction */
	private int category;
	/** ID of the product corresponding to this transaction */
	private String merchantProductID;
	/** ID associated to the merchant application */
	private String merchantApplicationID;
	/** ID defined by the merchant as a reference for the transaction */
	private String externalMerchantTransactionID;
	/** Value of the transaction */
	private double amount;
	/** Endpoint to which the subscriber is redirected after a successful transaction */
	private String merchantFulfillmentRedirectUrl;
	/** Endpoint to which the subscriber is redirected after a failed transaction */
	private String merchantCancelRedirectUrl;
	/** Callback Url for notifying the merchant about the transaction status */
	private String transactionStatusCallbackUrl;
	/** The number of times the transaction billing code is applied */
	private int subscriptionRecurringNumber;
	/** The time unit used to define a recurring period */
	private int subscriptionRecurringPeriod;
	/** The number of time units comprised in each recurring period */
	private int subscriptionRecurringPeriodAmount;
	/** IDs of subscriptions associated to the transaction */
	private List<String> merchantSubscriptionIdList;
	/** Whether the purchase may proceed without an active subscription */
	private boolean purchaseOnNoActiveSubscription;
	/** Subscriber channel */
	private String channel;
	/** Transaction description */
	private String description;
	/** Currency of the amount */
	private String currency;

	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling; every field
	 * then starts at its Java default, such as 0, false or null.
	 */
	public NewTransactionRequest() {
	}

	/**
	 * Takes all seventeen fields in declaration order. Several neighbouring parameters share a
	 * type, such as the three recurrence ints, so swapped arguments still compile.
	 */
	public NewTransactionRequest(boolean autoCommit, int category, String merchantProductID, String merchantApplicationID,
			String externalMerchantTransactionID, double amount, String merchantFulfillmentRedirectUrl, String merchantCancelRedirectUrl,
			String transactionStatusCallbackUrl, int subscriptionRecurringNumber, int subscriptionRecurringPeriod,
			int subscriptionRecurringPeriodAmount, List<String> merchantSubscriptionIdList, boolean purchaseOnNoActiveSubscription,
			String channel, String description, String currency) {
		this.autoCommit = autoCommit;
		this.category = category;
		this.merchantProductID = merchantProductID;
		this.merchantApplicationID = merchantApplicationID;
		this.externalMerchantTransactionID = externalMerchantTransactionID;
		this.amount = amount;
		this.merchantFulfillmentRedirectUrl = merchantFulfillmentRedirectUrl;
		this.merchantCancelRedirectUrl = merchantCancelRedirectUrl;
		this.transactionStatusCallbackUrl = transactionStatusCallbackUrl;
		this.subscriptionRecurringNumber = subscriptionRecurringNumber;
		this.subscriptionRecurringPeriod = subscriptionRecurringPeriod;
		this.subscriptionRecurringPeriodAmount = subscriptionRecurringPeriodAmount;
		// The list is kept by reference, not copied, so later changes the caller makes to it show
		// up here and in the marshalled output.
		this.merchantSubscriptionIdList = merchantSubscriptionIdList;
		this.purchaseOnNoActiveSubscription = purchaseOnNoActiveSubscription;
		this.channel = channel;
		this.description = description;
		this.currency = currency;
	}

	/**
	 * Getters return the stored values unchanged; a primitive that was never set reads back as 0
	 * or false.
	 */
	public boolean isAutoCommit() {
		return autoCommit;
	}

	public int getCategory() {
		return category;
	}

	public String getMerchantProductID() {
		return merchantProductID;
	}

	public String getMerchantApplicationID() {
		return merchantApplicationID;
	}

	public String getExternalMerchantTransactionID() {
		return externalMerchantTransactionID;
	}

	public double getAmount() {
		return amount;
	}

	public String getMerchantFulfillmentRedirectUrl() {
		return merchantFulfillmentRedirectUrl;
	}

	public String getMerchantCancelRedirectUrl() {
		return merchantCancelRedirectUrl;
	}

	public String getTransactionStatusCallbackUrl() {
		return transactionStatusCallbackUrl;
	}

	public int getSubscriptionRecurringNumber() {
		return subscriptionRecurringNumber;
	}

	public int getSubscriptionRecurringPeriod() {
		return subscriptionRecurringPeriod;
	}

	public int getSubscriptionRecurringPeriodAmount() {
		return subscriptionRecurringPeriodAmount;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this request.
	 */
	public List<String> getMerchantSubscriptionIdList() {
		return merchantSubscriptionIdList;
	}

	public boolean isPurchaseOnNoActiveSubscription() {
		return purchaseOnNoActiveSubscription;
	}

	public String getChannel() {
		return channel;
	}

	public String getDescription() {
		return description;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Boolean.parseBoolean yields true only for true in any case; null or other text, such as yes
	 * or 1, gives false rather than an error.
	 */
	public void setAutoCommit(String autoCommit) {
		this.autoCommit = Boolean.parseBoolean(autoCommit);
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Integer.parseInt accepts only a plain decimal integer. "3" gives 3, while " 3", "3.0" or
	 * null throw NumberFormatException.
	 */
	public void setCategory(String category) {
		this.category = Integer.parseInt(category);
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setMerchantProductID(String merchantProductID) {
		this.merchantProductID = merchantProductID;
	}

	public void setMerchantApplicationID(String merchantApplicationID) {
		this.merchantApplicationID = merchantApplicationID;
	}

	public void setExternalMerchantTransactionID(String externalMerchantTransactionID) {
		this.externalMerchantTransactionID = externalMerchantTransactionID;
	}

	/**
	 * Double.parseDouble trims surrounding whitespace, so " 9.99 " gives 9.99. Null throws
	 * NullPointerException and other non-numeric text throws NumberFormatException.
	 */
	public void setAmount(String amount) {
		this.amount = Double.parseDouble(amount);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setMerchantFulfillmentRedirectUrl(String merchantFulfillmentRedirectUrl) {
		this.merchantFulfillmentRedirectUrl = merchantFulfillmentRedirectUrl;
	}

	public void setMerchantCancelRedirectUrl(String merchantCancelRedirectUrl) {
		this.merchantCancelRedirectUrl = merchantCancelRedirectUrl;
	}

	public void setTransactionStatusCallbackUrl(String transactionStatusCallbackUrl) {
		this.transactionStatusCallbackUrl = transactionStatusCallbackUrl;
	}

	/**
	 * The three recurrence values and the ID list have no text-parsing overloads, so callers must
	 * convert them before setting.
	 */
	public void setSubscriptionRecurringNumber(int subscriptionRecurringNumber) {
		this.subscriptionRecurringNumber = subscriptionRecurringNumber;
	}

	public void setSubscriptionRecurringPeriod(int subscriptionRecurringPeriod) {
		this.subscriptionRecurringPeriod = subscriptionRecurringPeriod;
	}

	public void setSubscriptionRecurringPeriodAmount(int subscriptionRecurringPeriodAmount) {
		this.subscriptionRecurringPeriodAmount = subscriptionRecurringPeriodAmount;
	}

	public void setMerchantSubscriptionIdList(List<String> merchantSubscriptionIdList) {
		this.merchantSubscriptionIdList = merchantSubscriptionIdList;
	}

	/**
	 * Parses like the text form of setAutoCommit: only true in any case gives true.
	 */
	public void setPurchaseOnNoActiveSubscription(String purchaseOnNoActiveSubscription) {
		this.purchaseOnNoActiveSubscription = Boolean.parseBoolean(purchaseOnNoActiveSubscription);
	}

	public void setPurchaseOnNoActiveSubscription(boolean purchaseOnNoActiveSubscription) {
		this.purchaseOnNoActiveSubscription = purchaseOnNoActiveSubscription;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Currency, channel and description are stored as given, with no check on format or null.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
