/*
 * Holds one fighter's values, set once in the constructor and read back through getters. There are
 * no setters, so an instance never changes. Every field except color is an int.
 */
package com.android.cryptofighters;

public class Fighter {
    private int name;
    private int price;
    private String color;
    private int image;
    private int imgStats;
    private int imgGenes;
    private int general;
    private int hash;
    private int fullImage;

    /**
     * The parameter order (name, hash, image, fullImage, imgStats, imgGenes, general, price,
     * color) differs from the field order, so callers must follow this signature.
     */
    public Fighter(int name, int hash, int image, int fullImage,int imgStats, int imgGenes, int general, int price, String color) {
        this.name = name;
        this.hash = hash;
        this.image = image;
        this.fullImage = fullImage;
        this.imgStats = imgStats;
        this.imgGenes = imgGenes;
        this.general = general;
        this.price = price;
        this.color = color;
    }
    public String getColor() {
        return color;
    }
    public int getGeneral() {
        return general;
    }
    public int getHash() {
        return hash;
    }
    public int getImage() {
        return image;
    }
    public int getFullImage() {
        return fullImage;
    }
    public int getImgGenes() {
        return imgGenes;
    }
    public int getImgStats() {
        return imgStats;
    }
    public int getName() {
        return name;
    }
    public int getPrice() {
        return price;
    }
}
