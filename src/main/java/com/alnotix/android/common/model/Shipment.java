package com.alnotix.android.common.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Shipment record. Ordering is by id only, so two shipments with equal ids compare as equal even
 * when other fields differ.
 */
public class Shipment implements Serializable, Comparable<Shipment> {

    private Long id;
    private String name;
    private String description;
    private Long listBy;
    private Contact contact;
    private String listByName;
    private MemberType listByType;
    /**
     * Primitive float, so an unset price reads as 0 rather than null, unlike lowestBid and
     * distance.
     */
    private float targetPrice;
    private Integer total;
    private Float lowestBid;

    private Integer startCity;
    private Integer startCounty;
    private Integer endCity;
    private Integer endCounty;
    private Float distance;

    private DateType pickupDateType;
    private Date pickupDate1;
    private Date pickupDate2;
    private DateType deliveryDateType;
    private Date deliveryDate1;
    private Date deliveryDate2;

    private List<Long> images;
    private List<String> imageNames;

    /**
     * Starts at 0 and is never null because it is a primitive.
     */
    private int bidNumber = 0;
    private Date expireDate;
    private ShipmentStatus status;
    /**
     * Boxed but initialised to false; it becomes null only if setPaid(null) is called.
     */
    private Boolean paid = false;

    private Date createDate;
    private Date editDate;

    /**
     * Throws NullPointerException if this id or the other shipment's id is null. Sorting a list
     * therefore requires every shipment to have an id.
     */
    @Override
    public int compareTo(Shipment another) {
        return this.id.compareTo(another.getId());
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the listBy
     */
    public Long getListBy() {
        return listBy;
    }

    /**
     * @param listBy the listBy to set
     */
    public void setListBy(Long listBy) {
        this.listBy = listBy;
    }

    /**
     * @return the contact
     */
    public Contact getContact() {
        return contact;
    }

    /**
     * @param contact the contact to set
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * @return the listByName
     */
    public String getListByName() {
        return listByName;
    }

    /**
     * @param listByName the listByName to set
     */
    public void setListByName(String listByName) {
        this.listByName = listByName;
    }

    /**
     * @return the listByType
     */
    public MemberType getListByType() {
        return listByType;
    }

    /**
     * @param listByType the listByType to set
     */
    public void setListByType(MemberType listByType) {
        this.listByType = listByType;
    }

    /**
     * @return the targetPrice
     */
    public float getTargetPrice() {
        return targetPrice;
    }

    /**
     * @param targetPrice the targetPrice to set
     */
    public void setTargetPrice(float targetPrice) {
        this.targetPrice = targetPrice;
    }

    /**
     * @return the total
     */
    public Integer getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * @return the startCity
     */
    public Integer getStartCity() {
        return startCity;
    }

    /**
     * @param startCity the startCity to set
     */
    public void setStartCity(Integer startCity) {
        this.startCity = startCity;
    }

    /**
     * @return the startCounty
     */
    public Integer getStartCounty() {
        return startCounty;
    }

    /**
     * @param startCounty the startCounty to set
     */
    public void setStartCounty(Integer startCounty) {
        this.startCounty = startCounty;
    }

    /**
     * @return the endCity
     */
    public Integer getEndCity() {
        return endCity;
    }

    /**
     * @param endCity the endCity to set
     */
    public void setEndCity(Integer endCity) {
        this.endCity = endCity;
    }

    /**
     * @return the endCounty
     */
    public Integer getEndCounty() {
        return endCounty;
    }

    /**
     * @param endCounty the endCounty to set
     */
    public void setEndCounty(Integer endCounty) {
        this.endCounty = endCounty;
    }

    /**
     * @return the distance
     */
    public Float getDistance() {
        return distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * @return the pickupDateType
     */
    public DateType getPickupDateType() {
        return pickupDateType;
    }

    /**
     * @param pickupDateType the pickupDateType to set
     */
    public void setPickupDateType(DateType pickupDateType) {
        this.pickupDateType = pickupDateType;
    }

    /**
     * @return the pickupDate1
     */
    public Date getPickupDate1() {
        return pickupDate1;
    }

    /**
     * @param pickupDate1 the pickupDate1 to set
     */
    public void setPickupDate1(Date pickupDate1) {
        this.pickupDate1 = pickupDate1;
    }

    /**
     * @return the pickupDate2
     */
    public Date getPickupDate2() {
        return pickupDate2;
    }

    /**
     * @param pickupDate2 the pickupDate2 to set
     */
    public void setPickupDate2(Date pickupDate2) {
        this.pickupDate2 = pickupDate2;
    }

    /**
     * @return the deliveryDateType
     */
    public DateType getDeliveryDateType() {
        return deliveryDateType;
    }

    /**
     * @param deliveryDateType the deliveryDateType to set
     */
    public void setDeliveryDateType(DateType deliveryDateType) {
        this.deliveryDateType = deliveryDateType;
    }

    /**
     * @return the deliveryDate1
     */
    public Date getDeliveryDate1() {
        return deliveryDate1;
    }

    /**
     * @param deliveryDate1 the deliveryDate1 to set
     */
    public void setDeliveryDate1(Date deliveryDate1) {
        this.deliveryDate1 = deliveryDate1;
    }

    /**
     * @return the deliveryDate2
     */
    public Date getDeliveryDate2() {
        return deliveryDate2;
    }

    /**
     * @param deliveryDate2 the deliveryDate2 to set
     */
    public void setDeliveryDate2(Date deliveryDate2) {
        this.deliveryDate2 = deliveryDate2;
    }

    /**
     * @return the images
     */
    public List<Long> getImages() {
        return images;
    }

    /**
     * @param images the images to set
     */
    public void setImages(List<Long> images) {
        this.images = images;
    }

    /**
     * @return the bidNumber
     */
    public int getBidNumber() {
        return bidNumber;
    }

    /**
     * @param bidNumber the bidNumber to set
     */
    public void setBidNumber(int bidNumber) {
        this.bidNumber = bidNumber;
    }

    /**
     * @return the status
     */
    public ShipmentStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(ShipmentStatus status) {
        this.status = status;
    }

    /**
     * @return the paid
     */
    public Boolean getPaid() {
        return paid;
    }

    /**
     * @param paid the paid to set
     */
    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    /**
     * @return the expireDate
     */
    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * @param expireDate the expireDate to set
     */
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * @return the createDate
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate the createDate to set
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * @return the editDate
     */
    public Date getEditDate() {
        return editDate;
    }

    /**
     * @param editDate the editDate to set
     */
    public void setEditDate(Date editDate) {
        this.editDate = editDate;
    }

    /**
     * @return the imageNames
     */
    public List<String> getImageNames() {
        return imageNames;
    }

    /**
     * @param imageNames the imageNames to set
     */
    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    /**
     * @return the lowestBid
     */
    public Float getLowestBid() {
        return lowestBid;
    }

    /**
     * @param lowestBid the lowestBid to set
     */
    public void setLowestBid(Float lowestBid) {
        this.lowestBid = lowestBid;
    }
}
