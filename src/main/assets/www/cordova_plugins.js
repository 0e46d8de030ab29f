cordova.define('cordova/plugin_list', function (require, exports, module) {
    // HybridPlugin is called through cordova.exec; no JavaScript modules
    module.exports = [];
    module.exports.metadata = {};
});
