/*
 * Contract between the add/edit address screen and its presenter. The view starts region loading
 * and receives the three region levels and the save result. The presenter loads regions from a
 * parent id with position arguments and validates and submits an address.
 */
package cn.net.pribedor.atyg.home.mine.address;

import cn.net.pribedor.atyg.data.bean.Address;
import cn.net.pribedor.atyg.data.bean.Region;
import cn.net.pribedor.base.mvp.i.IBaseView;
import cn.net.pribedor.baseproject.base.IBaseTouristPresenter;

import java.util.List;

/**
 * 功能 :添加收/编辑货地址界面契约类
 **/
public interface AddAddressContract {
    interface View extends IBaseView {
        /**
         * Starts a fresh region lookup from the top level with the picker positions reset.
         */
        void InitRegion();
        /**
         * 省市区三级数据返回
         */
        void RegionSuccess(List<Region> options1Items, List<Region> options2Items, List<Region> options3Items);

        /**
         * 地址保存成功
         */
        void SaveSuccess();
    }

    interface Presenter extends IBaseTouristPresenter {
        /**
         * 请求省市区三级数据
         *
         * @param parentId 点击选中的内容层级关系
         * @param province 从哪里开始请求
         */
        void doRegion(String parentId, int province, int city);

        /**
         * 编辑保存地址
         */
        void editSave(String consignee, String phone, String region, String regionDetail, Address address, boolean isAdd);
    }
}
