(function(){return Array.prototype.map.call(document.querySelectorAll("video"),function(v){return v.src;});})();
