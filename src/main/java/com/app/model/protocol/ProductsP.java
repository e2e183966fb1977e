/*
 * One page of ProductB items; CourseListPresenter appends each page's products to its own list and
 * reads the paging counters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ProductB;

import java.util.List;

/**
 * 试听课程的一页
 */
public class ProductsP extends BaseListProtocol {
    private List<ProductB> products;

    public List<ProductB> getProducts() {
        return products;
    }

    public void setProducts(List<ProductB> products) {
        this.products = products;
    }
}
